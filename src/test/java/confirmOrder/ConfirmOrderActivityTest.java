/*
 * Drives ConfirmOrderActivity for the seeded buyer, from a one-item cart to the payment screen. It
 * waits for the default address and coupons to load from the server, raises the quantity, adds a
 * remark, and picks an address through ManagerAddress. Finally it checks the extras passed to the
 * payment activity. The activity's static pickerActivity is pointed at ManagerAddress, so the
 * address click starts it for a result, and the picker's result is delivered back by hand with
 * receiveResult.
 */
package confirmOrder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.caltalin.app.Buyer;
import com.caltalin.app.Idle;
import com.caltalin.app.R;
import com.caltalin.app.managerAddress.ManagerAddress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import model.carModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;


/** Confirm order for the seed user (default address 401, coupons 301 and 302): one cup at 99.00. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmOrderActivityTest {

    @Test
    public void addressCouponsQuantityRemarkAndPickAnotherAddress() throws Exception {
        Buyer buyer = Buyer.seed();
        // This is a static field, so the value stays set for any later test in the same JVM.
        ConfirmOrderActivity.pickerActivity = ManagerAddress.class;
        carModel cup = new carModel();
        cup.GoodsInfo_id = "1041";
        cup.StoreInfo_id = "1";
        cup.prime_price = 99.0;
        cup.count = 1;
        List<carModel> items = new ArrayList<>();
        items.add(cup);
        HashMap<String, List<carModel>> byShop = new HashMap<>();
        // Cart items are grouped by shop id, here one list under shop "1".
        byShop.put("1", items);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmOrderActivity.class)
                .putExtra("listint", byShop).putExtra("mtotalPrice", 99f).putExtra("counts", 1)
                .putExtra("user_id", buyer.userId).putExtra("type", 2);
        ConfirmOrderActivity activity = Robolectric.buildActivity(ConfirmOrderActivity.class, intent).setup().get();
        TextView recipient = activity.findViewById(R.id.re_people);
        Spinner coupons = activity.findViewById(R.id.spinid);
        // The address and the coupons load asynchronously, so the wait covers both before the
        // assertions.
        Idle.until(() -> "收货人: 张三".equals(recipient.getText().toString()) && coupons.getAdapter() != null);
        assertEquals(2, coupons.getAdapter().getCount());
        assertEquals("满100减10", coupons.getAdapter().getItem(0));

        ((ViewGroup) activity.findViewById(100)).getChildAt(2).performClick();
        assertEquals("合计:198.0", ((TextView) activity.findViewById(R.id.mprice)).getText().toString());
        ((EditText) activity.findViewById(501)).setText("请尽快发货");

        // pick the address in ManagerAddress (pick mode) and hand its result back
        activity.findViewById(R.id.confirmLayout).performClick();
        // The address click must have started an activity for a result; that request's intent is
        // what the picker is built from.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        ManagerAddress picker = Robolectric.buildActivity(ManagerAddress.class, pick.intent).setup().get();
        RecyclerView rows = picker.findViewById(R.id.recycler_view);
        Idle.until(() -> rows.getAdapter().getItemCount() > 0);
        // In pick mode, choosing a row finishes the picker with result code 2, as the next
        // assertion checks.
        Buyer.row(rows, 0).findViewById(R.id.setDefault).performClick();
        Idle.until(picker::isFinishing);
        assertEquals(2, shadowOf(picker).getResultCode());
        // The result goes back with the original request intent and code 2, as the framework would
        // deliver it.
        shadowOf(activity).receiveResult(pick.intent, 2, shadowOf(picker).getResultIntent());
        assertTrue(((TextView) activity.findViewById(R.id.orderque)).getText().toString().contains("文三路100号"));

        activity.findViewById(R.id.confrimbus).performClick();
        Intent pay = shadowOf(activity).getNextStartedActivity();
        // prices is 198.0 (two cups at 99.0). AddressId 401 and couponMainId 301 are the seed
        // default address and the first coupon.
        assertEquals(198.0, pay.getDoubleExtra("prices", 0), 0.001);
        assertEquals(401, pay.getIntExtra("AddressId", 0));
        assertEquals(301, pay.getIntExtra("couponMainId", 0));
        carModel line = ((ArrayList<carModel>) pay.getSerializableExtra("lists")).get(0);
        assertEquals(2, line.count);
        assertEquals("请尽快发货", line.meg);
        // The confirm click must have given the order line a non-empty orderId.
        assertTrue(line.orderId.length() > 0);
    }
}
