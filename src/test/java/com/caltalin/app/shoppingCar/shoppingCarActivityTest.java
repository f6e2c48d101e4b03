package com.caltalin.app.shoppingCar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.caltalin.app.Buyer;
import com.caltalin.app.Idle;
import com.caltalin.app.R;
import com.caltalin.app.tomall.minsdd;

import confirmOrder.ConfirmOrderActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The cart of a new buyer: two rows of shop 1 (69.90 ×2, 45.00) and one of shop 2 (39.80). */
@RunWith(RobolectricTestRunner.class)
public class shoppingCarActivityTest {

    private static void add(Buyer buyer, int productExtId, int number) throws Exception {
        Map<String, Object> row = new HashMap<>();
        row.put("userId", Integer.valueOf(buyer.userId));
        row.put("productExtId", productExtId);
        row.put("cartNumber", number);
        assertTrue(buyer.call("/shopCar/addAppBuyCar", row).getBoolean("success"));
    }

    private static void click(ExpandableListView list, int group, int child) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        ViewGroup row = (ViewGroup) (child < 0 ? adapter.getGroupView(group, true, null, list)
                : adapter.getChildView(group, child, false, null, list));
        row.findViewById(child < 0 ? R.id.car_group_check : R.id.car_child_check).performClick();
    }

    @Test
    public void serverCartGroupedByShopWithTotalsDeleteAndGoPay() throws Exception {
        Buyer buyer = Buyer.fresh();
        add(buyer, 1011, 2);
        add(buyer, 1031, 1);
        add(buyer, 1211, 1);
        minsdd loader = Robolectric.buildActivity(minsdd.class).setup().get();
        Idle.until(loader::isFinishing);
        Intent intent = shadowOf(loader).getNextStartedActivity();
        shoppingCarActivity cart = Robolectric.buildActivity(shoppingCarActivity.class, intent).setup().get();
        ExpandableListView list = cart.findViewById(R.id.ExpandableListView);
        TextView total = cart.findViewById(R.id.total_price);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertEquals("(3)", ((TextView) cart.findViewById(R.id.shoppingcat_num)).getText().toString());

        click(list, 0, -1);
        assertEquals("合计:￥184.80", total.getText().toString());
        click(list, 1, 0);
        assertEquals("合计:￥224.60", total.getText().toString());
        assertTrue(cart.allCheckBox.isChecked());
        cart.findViewById(R.id.all_checkBox).performClick();
        assertEquals("合计:￥0.00", total.getText().toString());
        Idle.until(() -> true);
        cart.findViewById(R.id.all_checkBox).performClick();
        assertEquals("结算(4)", ((TextView) cart.findViewById(R.id.go_pay)).getText().toString());

        Idle.until(() -> true);
        cart.findViewById(R.id.go_pay).performClick();
        Intent confirm = shadowOf(cart).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), confirm.getComponent().getClassName());
        Map<String, List<model.carModel>> byShop = (Map<String, List<model.carModel>>) confirm.getSerializableExtra("listint");
        assertEquals(2, byShop.get("1").size());
        assertEquals("2", byShop.get("2").get(0).StoreInfo_id);
        assertEquals(224.6f, confirm.getFloatExtra("mtotalPrice", 0), 0.001);
        assertEquals(4, confirm.getIntExtra("counts", 0));

        // edit: delete shop 2's row on the server and here
        Idle.until(() -> true);
        cart.findViewById(R.id.actionBar_edit).performClick();
        cart.findViewById(R.id.all_checkBox).performClick();
        click(list, 1, 0);
        Idle.until(() -> true);
        cart.findViewById(R.id.del_goods).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Idle.until(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        assertEquals("(2)", ((TextView) cart.findViewById(R.id.shoppingcat_num)).getText().toString());
        Map<String, Object> user = new HashMap<>();
        user.put("userId", Integer.valueOf(buyer.userId));
        assertEquals(2, buyer.call("/shopCart/findAppShopCar", user).getJSONArray("data").size());
    }
}
