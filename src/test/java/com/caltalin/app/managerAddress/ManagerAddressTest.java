package com.caltalin.app.managerAddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.caltalin.app.Buyer;
import com.caltalin.app.Idle;
import com.caltalin.app.R;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Addresses of a new buyer. */
@RunWith(RobolectricTestRunner.class)
public class ManagerAddressTest {

    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2400);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void choose(AddAndEditAddress form, String place) throws Exception {
        RecyclerView list = form.findViewById(R.id.upDialog).findViewById(R.id.listView);
        Idle.until(() -> {
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                if (place.equals(((TextView) row(list, i).findViewById(R.id.name)).getText().toString())) {
                    row(list, i).performClick();
                    return true;
                }
            }
            return false;
        });
    }

    private static void addByServer(Buyer buyer, String name, String tel) throws Exception {
        Map<String, Object> a = new HashMap<>();
        a.put("userId", Integer.valueOf(buyer.userId));
        a.put("typeAll", "1");
        a.put("recipients", name);
        a.put("tel", tel);
        a.put("reciveRegion", "江苏省,苏州市,姑苏区");
        a.put("streetName", "人民路8号");
        buyer.call("/person/editAppAdress", a);
    }

    @Test
    public void addWithTheRegionPickerEditSetDefaultAndDelete() throws Exception {
        Buyer buyer = Buyer.fresh();
        ManagerAddress manager = Robolectric.buildActivity(ManagerAddress.class).setup().get();
        RecyclerView list = manager.findViewById(R.id.recycler_view);
        manager.findViewById(R.id.addAddress).performClick();
        ShadowActivity.IntentForResult add = shadowOf(manager).getNextStartedActivityForResult();
        AddAndEditAddress form = Robolectric.buildActivity(AddAndEditAddress.class, add.intent).setup().get();
        assertEquals(buyer.phone, ((EditText) form.findViewById(R.id.takeTel)).getText().toString());
        ((EditText) form.findViewById(R.id.takeUser)).setText("李四");
        ((EditText) form.findViewById(R.id.address)).setText("文一西路1号");
        form.findViewById(R.id.positionArea).performClick();
        choose(form, "浙江省");
        choose(form, "杭州市");
        choose(form, "西湖区");
        assertEquals("浙江省杭州市西湖区", ((TextView) form.findViewById(R.id.positionArea)).getText().toString());
        form.findViewById(R.id.commit).performClick();
        Idle.until(form::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        shadowOf(manager).receiveResult(add.intent, 23, null);
        Idle.until(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("浙江省杭州市西湖区文一西路1号", ((TextView) row(list, 0).findViewById(R.id.address)).getText().toString());
        assertEquals("默认地址", ((TextView) row(list, 0).findViewById(R.id.defaultText)).getText().toString());

        // edit an address whose phone is not the account's: the form keeps the address's phone
        addByServer(buyer, "王五", "13900001111");
        shadowOf(manager).receiveResult(add.intent, 23, null);
        Idle.until(() -> list.getAdapter().getItemCount() == 2);
        row(list, 1).findViewById(R.id.edit).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(manager).getNextStartedActivityForResult();
        form = Robolectric.buildActivity(AddAndEditAddress.class, edit.intent).setup().get();
        assertEquals("13900001111", ((EditText) form.findViewById(R.id.takeTel)).getText().toString());
        ((EditText) form.findViewById(R.id.address)).setText("人民路10号");
        form.findViewById(R.id.commit).performClick();
        Idle.until(form::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        shadowOf(manager).receiveResult(edit.intent, 23, null);
        Idle.until(() -> ((TextView) row(list, 1).findViewById(R.id.address)).getText().toString().endsWith("人民路10号"));
        assertEquals("13900001111", ((TextView) row(list, 1).findViewById(R.id.tel)).getText().toString());

        row(list, 1).findViewById(R.id.setDefault).performClick();
        Idle.until(() -> "默认地址".equals(((TextView) row(list, 1).findViewById(R.id.defaultText)).getText().toString()));
        assertEquals("设为默认", ((TextView) row(list, 0).findViewById(R.id.defaultText)).getText().toString());
        row(list, 0).findViewById(R.id.delete).performClick();
        Idle.until(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("王五", ((TextView) row(list, 0).findViewById(R.id.recipients)).getText().toString());
        assertFalse(manager.isFinishing());
    }

    @Test
    public void pickModeReturnsTheChosenAddressAndNotAfterADelete() throws Exception {
        Buyer buyer = Buyer.fresh();
        addByServer(buyer, "赵六", "13900002222");
        addByServer(buyer, "钱七", "13900003333");
        addByServer(buyer, "孙八", "13900004444");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ManagerAddress.class).putExtra("types", 1);
        ManagerAddress picker = Robolectric.buildActivity(ManagerAddress.class, intent).setup().get();
        RecyclerView list = picker.findViewById(R.id.recycler_view);
        Idle.until(() -> list.getAdapter().getItemCount() == 3);
        row(list, 1).findViewById(R.id.delete).performClick();
        Idle.until(() -> list.getAdapter().getItemCount() == 2);
        assertFalse(picker.isFinishing());

        row(list, 1).findViewById(R.id.setDefault).performClick();
        Idle.until(picker::isFinishing);
        assertEquals(2, shadowOf(picker).getResultCode());
        Intent picked = shadowOf(picker).getResultIntent();
        assertEquals("孙八", picked.getStringExtra("Recipients"));
        assertEquals("13900004444", picked.getStringExtra("tel"));
    }
}
