/*
 * Tests the address book. ManagerAddress lists the account's addresses and starts
 * AddAndEditAddress for a result to add or edit one, reloading when that result is delivered; in
 * pick mode, set by the types extra, a tap finishes the list with the chosen address. Each test
 * starts from a fresh Buyer with no addresses and may add addresses straight on the server with
 * add. The last test checks the drawer grouping of UpDialogView on its own.
 */
package com.caltalin.app.managerAddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.caltalin.app.Buyer;
import com.caltalin.app.DIYView.UpDialogView;
import com.caltalin.app.Idle;
import com.caltalin.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ManagerAddressTest {

    /**
     * Reads the text of the view with the given id inside the given row of the list, fetched
     * through Buyer.row.
     */
    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) Buyer.row(list, row).findViewById(id)).getText().toString();
    }

    /**
     * Taps the region picker's row whose name equals place. The same list shows each next level
     * after a choice, so the wait keeps scanning until such a row exists and its click reports a
     * handled listener.
     */
    private static void choose(AddAndEditAddress form, String place) throws Exception {
        RecyclerView list = form.findViewById(R.id.upDialog).findViewById(R.id.listView);
        Idle.until(() -> {
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                if (place.equals(text(list, i, R.id.name))) {
                    return Buyer.row(list, i).performClick();
                }
            }
            return false;
        });
    }

    private static void add(Buyer buyer, String name, String tel) throws Exception {
        // Adds an address for the current buyer directly on the server, with a fixed region and
        // street and the given recipient and phone; the screens only show it after their next
        // reload.
        buyer.call("/person/editAppAdress", JSON.parseObject("{typeAll:'1',reciveRegion:'江苏省,苏州市,姑苏区',streetName:'人民路8号'}")
                .fluentPut("recipients", name).fluentPut("tel", tel));
    }

    /**
     * Enters the street, submits, and waits until the form finishes before returning it.
     */
    private static AddAndEditAddress save(AddAndEditAddress form, String street) throws Exception {
        ((EditText) form.findViewById(R.id.address)).setText(street);
        form.findViewById(R.id.commit).performClick();
        Idle.until(form::isFinishing);
        return form;
    }

    @Test
    public void addWithTheRegionPickerEditSetDefaultAndDelete() throws Exception {
        Buyer buyer = Buyer.fresh();
        ManagerAddress manager = Robolectric.buildActivity(ManagerAddress.class).setup().get();
        RecyclerView list = manager.findViewById(R.id.recycler_view);
        manager.findViewById(R.id.addAddress).performClick();
        // Robolectric does not launch the started screen, so the test takes the request and builds
        // the form from its intent itself.
        IntentForResult add = shadowOf(manager).getNextStartedActivityForResult();
        AddAndEditAddress form = Robolectric.buildActivity(AddAndEditAddress.class, add.intent).setup().get();
        // A new address form prefills the phone with the account's own.
        assertEquals(buyer.phone, ((EditText) form.findViewById(R.id.takeTel)).getText().toString());
        ((EditText) form.findViewById(R.id.takeUser)).setText("李四");
        form.findViewById(R.id.commit).performClick();
        // Submitting before a region is chosen is refused with a toast.
        assertEquals("请正确填写信息", ShadowToast.getTextOfLatestToast());
        // Opens the region picker, then picks province, city and district in turn from the same
        // list.
        form.findViewById(R.id.positionArea).performClick();
        choose(form, "浙江省");
        choose(form, "杭州市");
        choose(form, "西湖区");
        save(form, "文一西路1号");
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // The form's result is delivered by hand with result code 23, after which the list
        // reloads; the count is waited on rather than asserted at once.
        shadowOf(manager).receiveResult(add.intent, 23, null);
        Idle.until(() -> list.getAdapter().getItemCount() == 1);
        // The row joins province, city, district and street with no separators, and the only
        // address is marked as the default.
        assertEquals("浙江省杭州市西湖区文一西路1号", text(list, 0, R.id.address));
        assertEquals("默认地址", text(list, 0, R.id.defaultText));

        // editing an address keeps its own phone, not the account's
        add(buyer, "王五", "13900001111");
        // The add intent serves only as the key for receiveResult; this address was created on the
        // server.
        shadowOf(manager).receiveResult(add.intent, 23, null);
        Idle.until(() -> list.getAdapter().getItemCount() == 2);
        // The server-added address is in row 1 because the first address stays in row 0.
        Buyer.row(list, 1).findViewById(R.id.edit).performClick();
        IntentForResult edit = shadowOf(manager).getNextStartedActivityForResult();
        save(Robolectric.buildActivity(AddAndEditAddress.class, edit.intent).setup().get(), "人民路10号");
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        shadowOf(manager).receiveResult(edit.intent, 23, null);
        Idle.until(() -> text(list, 1, R.id.address).endsWith("人民路10号"));
        assertEquals("13900001111", text(list, 1, R.id.tel));

        Buyer.row(list, 1).findViewById(R.id.setDefault).performClick();
        Idle.until(() -> "默认地址".equals(text(list, 1, R.id.defaultText)));
        // Deleting row 0 leaves only the second address, now in row 0; the manager stays open
        // since it is not in pick mode.
        Buyer.row(list, 0).findViewById(R.id.delete).performClick();
        Idle.until(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("王五", text(list, 0, R.id.recipients));
        assertFalse(manager.isFinishing());
    }

    @Test
    public void pickModeReturnsTheChosenAddressAndNotAfterADelete() throws Exception {
        Buyer buyer = Buyer.fresh();
        add(buyer, "赵六", "13900002222");
        add(buyer, "钱七", "13900003333");
        add(buyer, "孙八", "13900004444");
        // A types extra of 1 opens the list in pick mode.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ManagerAddress.class).putExtra("types", 1);
        ManagerAddress picker = Robolectric.buildActivity(ManagerAddress.class, intent).setup().get();
        RecyclerView list = picker.findViewById(R.id.recycler_view);
        Idle.until(() -> list.getAdapter().getItemCount() == 3);
        // In pick mode a delete does not pick: the list shrinks and the activity stays open.
        Buyer.row(list, 1).findViewById(R.id.delete).performClick();
        Idle.until(() -> list.getAdapter().getItemCount() == 2);
        assertFalse(picker.isFinishing());

        // With the middle address gone, row 1 holds the third one added; tapping its set-default
        // view picks it, finishing with result code 2 and its recipient in the Recipients extra.
        Buyer.row(list, 1).findViewById(R.id.setDefault).performClick();
        Idle.until(picker::isFinishing);
        assertEquals(2, shadowOf(picker).getResultCode());
        assertEquals("孙八", shadowOf(picker).getResultIntent().getStringExtra("Recipients"));
    }

    @Test
    public void tappedDrawerOfAGroupWithoutIdsOpensAndTheOtherCloses() {
        UpDialogView first = new UpDialogView(RuntimeEnvironment.getApplication());
        UpDialogView second = new UpDialogView(RuntimeEnvironment.getApplication());
        for (UpDialogView drawer : new UpDialogView[]{first, second}) {
            // the title a drawer of a group animates; the address picker has none of its own
            drawer.titleTxt = new TextView(RuntimeEnvironment.getApplication());
            drawer.titleOpenImg = new ImageView(RuntimeEnvironment.getApplication());
            // Adding both drawers to the first drawer's list, the first one included, forms the
            // group that setSelectedDrawerView works on.
            first.addToList(drawer);
        }
        first.setSelectedDrawerView(first);
        assertTrue(first.isOpen);
        // Selecting another drawer of the group opens it and closes the one that was open.
        first.setSelectedDrawerView(second);
        assertFalse(first.isOpen);
        assertTrue(second.isOpen);
    }
}
