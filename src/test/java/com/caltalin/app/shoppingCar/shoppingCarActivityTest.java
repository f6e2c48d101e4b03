/*
 * Fills a fresh buyer's cart on the server, opens it through the minsdd loader screen and checks
 * the selection totals, the checkout intent and deletion. click builds a group or child view from
 * the adapter and clicks its checkbox, then waits once on Idle. Totals are checked after each
 * selection change, and deletion is checked both in the list and on the server.
 */
package com.caltalin.app.shoppingCar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.caltalin.app.Buyer;
import com.caltalin.app.Idle;
import com.caltalin.app.R;
import com.caltalin.app.tomall.minsdd;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A new buyer's cart: shop 1 rows 69.90 ×2 and 45.00, shop 2 row 39.80. */
@RunWith(RobolectricTestRunner.class)
public class shoppingCarActivityTest {

    private static void click(ExpandableListView list, int group, int child) throws Exception {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // A negative child index clicks the group's checkbox instead of a child's. The view is
        // built fresh with no convertView, so the click acts through the adapter's data rather
        // than a row on screen.
        if (child < 0) {
            adapter.getGroupView(group, true, null, list).findViewById(R.id.car_group_check).performClick();
        } else {
            adapter.getChildView(group, child, false, null, list).findViewById(R.id.car_child_check).performClick();
        }
        Idle.until(() -> true);
    }

    @Test
    public void serverCartGroupedByShopWithTotalsDeleteAndGoPay() throws Exception {
        Buyer buyer = Buyer.fresh();
        // Shop 1 gets two rows, one with two units and one with one unit; shop 2 gets one row.
        for (String row : new String[]{"{productExtId:1011,cartNumber:2}", "{productExtId:1031,cartNumber:1}", "{productExtId:1211,cartNumber:1}"}) {
            assertTrue(buyer.call("/shopCar/addAppBuyCar", JSON.parseObject(row)).getBoolean("success"));
        }
        // The loader finishes and starts the cart screen; its intent is the one used to build the
        // cart.
        minsdd loader = Robolectric.buildActivity(minsdd.class).setup().get();
        Idle.until(loader::isFinishing);
        shoppingCarActivity cart = Robolectric.buildActivity(shoppingCarActivity.class, shadowOf(loader).getNextStartedActivity()).setup().get();
        ExpandableListView list = cart.findViewById(R.id.ExpandableListView);
        TextView total = cart.findViewById(R.id.total_price);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());

        // Shop 1 selected: 69.90 × 2 + 45.00 = 184.80.
        click(list, 0, -1);
        assertEquals("合计:￥184.80", total.getText().toString());
        // Adding shop 2's row: 184.80 + 39.80 = 224.60, and with every row selected, the all box
        // turns checked.
        click(list, 1, 0);
        assertEquals("合计:￥224.60", total.getText().toString());
        assertTrue(cart.allCheckBox.isChecked());
        // Clicking the all box clears the selection and the total goes to 0.00; clicking it again
        // selects everything.
        cart.findViewById(R.id.all_checkBox).performClick();
        assertEquals("合计:￥0.00", total.getText().toString());
        Idle.until(() -> true);
        cart.findViewById(R.id.all_checkBox).performClick();
        Idle.until(() -> true);
        cart.findViewById(R.id.go_pay).performClick();
        Idle.until(() -> true);
        Intent confirm = shadowOf(cart).getNextStartedActivity();
        // The checkout intent groups rows by shop id: two under "1" and one under "2". The total
        // is 224.6 and the count is 2 + 1 + 1 = 4 units.
        Map<String, List<model.carModel>> byShop = (Map<String, List<model.carModel>>) confirm.getSerializableExtra("listint");
        assertEquals(2, byShop.get("1").size());
        assertEquals("2", byShop.get("2").get(0).StoreInfo_id);
        assertEquals(224.6f, confirm.getFloatExtra("mtotalPrice", 0), 0.001);
        assertEquals(4, confirm.getIntExtra("counts", 0));

        // edit: delete shop 2's row on the server and here
        cart.findViewById(R.id.actionBar_edit).performClick();
        // Every row was selected, so this click clears them all; the next click selects only shop
        // 2's row.
        cart.findViewById(R.id.all_checkBox).performClick();
        click(list, 1, 0);
        cart.findViewById(R.id.del_goods).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog removes shop 2's group. The count shows shop 1's two rows, and the
        // server's cart also has two rows left.
        Idle.until(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        assertEquals("(2)", ((TextView) cart.findViewById(R.id.shoppingcat_num)).getText().toString());
        assertEquals(2, buyer.call("/shopCart/findAppShopCar", JSON.parseObject("{}")).getJSONArray("data").size());
    }
}
