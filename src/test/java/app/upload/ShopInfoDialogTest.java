/*
 * Robolectric tests that StoreActivty's shop-info dialog, opened by clicking the storetab view,
 * shows the shop's details. The first test posts a map with a "list" entry and an "info" shopInfo
 * on EventBus. It then opens the dialog fragment tagged "sss" and checks its name, address, phone
 * and description. The expected name is the intent's "storename" extra, not a field of shopInfo.
 * The second test checks that the name is still shown after the activity is recreated.
 */
package app.upload;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.caltalin.app.R;
import com.caltalin.app.bean.shopInfo;
import com.caltalin.app.store.StoreActivty;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** The shop info popup of the store page (tab 店铺信息). */
@RunWith(RobolectricTestRunner.class)
public class ShopInfoDialogTest {

    /**
     * Looks the TextView up inside the dialog's own window, not the activity's, and returns its
     * text.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheShopsInformation() {
        Intent intent = new Intent().putExtra("storeid", "1").putExtra("storename", "凯琳优选");
        StoreActivty store = Robolectric.buildActivity(StoreActivty.class, intent).setup().get();
        // what the store's first page posts once its data has come
        shopInfo info = new shopInfo("零食饮料与家居日用，当天发货", "浙江省,杭州市,西湖区", "0571-88880000", "10001");
        Map<String, Object> event = new HashMap<>();
        event.put("list", new ArrayList<>());
        event.put("info", info);
        EventBus.getDefault().post(event);

        store.findViewById(R.id.storetab).performClick();
        // Runs pending main-looper work so the dialog fragment is shown and its views exist before
        // they are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ((ShopInfoDialog) store.getSupportFragmentManager().findFragmentByTag("sss")).getDialog();
        assertEquals("凯琳优选", text(dialog, R.id.shopName));
        assertEquals("浙江省,杭州市,西湖区", text(dialog, R.id.detailedAddress));
        assertEquals("0571-88880000", text(dialog, R.id.idpoth));
        assertEquals("零食饮料与家居日用，当天发货", text(dialog, R.id.shopDesc));
    }

    @Test
    public void theShopsInformationStaysWhenTheScreenTurns() {
        Intent intent = new Intent().putExtra("storeid", "1").putExtra("storename", "凯琳优选");
        ActivityController<StoreActivty> controller = Robolectric.buildActivity(StoreActivty.class, intent).setup();
        controller.get().findViewById(R.id.storetab).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // recreate destroys and rebuilds the activity as a rotation does; the lookup below expects
        // the fragment manager to bring back the "sss" fragment with its dialog.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ((ShopInfoDialog) controller.get().getSupportFragmentManager().findFragmentByTag("sss")).getDialog();
        assertEquals("凯琳优选", text(dialog, R.id.shopName));
    }
}
