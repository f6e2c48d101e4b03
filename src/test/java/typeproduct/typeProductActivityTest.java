/*
 * Drives typeProductActivity, the product list of one category, against a backend. open() starts
 * it with the extras MainEllatra sends and waits for a minimum row count. The tests then check the
 * row texts and that clicking a row opens the right product, including after the adapter moves
 * items. They also check the swipe actions for shelving, deleting and editing. Server effects are
 * polled through eventually(), because the app's requests may still be in flight. The @After hook
 * removes the products each test creates.
 */
package typeproduct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.caltalin.app.Idle;
import com.caltalin.app.Merchants.merchantsActivity;
import com.caltalin.app.R;

import ellatra.Owner;
import melteZo.mercharInputUpdateAction;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The products of one category: list, view, swipe actions (shelf, delete, edit) against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class typeProductActivityTest {

    /** Opens the list as MainEllatra does and waits for count rows. */
    private typeProductActivity open(int category, int count) throws Exception {
        Intent intent = new Intent().putExtra("userId", "10001").putExtra("id", category).putExtra("shopid", "1");
        typeProductActivity activity = Robolectric.buildActivity(typeProductActivity.class, intent).setup().get();
        // Uses >= because the category may hold more than the expected count.
        Idle.until(() -> typeProductActivity.adapter.getItemCount() >= count);
        return activity;
    }

    /** Row of product i (the list has a header row first). */
    private static View row(typeProductActivity activity, int i) {
        return Owner.row(activity.findViewById(R.id.typeprecyclerView), i + 1);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static JSONArray serverList(int category) throws Exception {
        return Owner.call("/productCat/productlist", Owner.map("shopId", "1", "productCategory", category)).getJSONArray("data");
    }

    /** Asks the server again until done holds (the app's request may still be on its way). */
    private static boolean eventually(Callable<Boolean> done) throws Exception {
        // Tries up to 50 times, 100 ms apart, for about five seconds. It then returns false, so
        // the caller's assertTrue fails instead of hanging.
        for (int i = 0; i < 50; i++) {
            if (done.call()) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    @org.junit.After
    public void removeProducts() throws Exception {
        Owner.removeProducts();
    }

    @Test
    public void listsTheCategorysProductsAndOpensOne() throws Exception {
        Owner.login();
        // This static field decides which activity a row click starts.
        typeProductActivity.targetClass = merchantsActivity.class;
        // Expects category 11 to already hold at least two products on the server.
        typeProductActivity activity = open(11, 2);
        View first = row(activity, 0);
        assertEquals("每日坚果礼盒", text(first, R.id.productnames));
        assertEquals("单价:89", text(first, R.id.n_price));
        assertEquals("优惠价格：69.9", text(first, R.id.p_price));
        assertEquals("销量:128", text(first, R.id.valume));

        first.findViewById(R.id.view_list_main_content).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(merchantsActivity.class.getName(), next.getComponent().getClassName());
        // The product id is passed as a string extra.
        assertEquals("101", next.getStringExtra("productId"));
    }

    @Test
    public void aMovedRowOpensTheProductItShows() throws Exception {
        Owner.login();
        typeProductActivity.targetClass = merchantsActivity.class;
        typeProductActivity activity = open(11, 2);
        String second = text(row(activity, 1), R.id.productnames);
        String secondId = String.valueOf(serverList(11).getJSONObject(1).getIntValue("productId"));

        // After the move, row 0 shows the former second product. The click must send that
        // product's id, not the id of whatever first stood at position 0.
        typeProductActivity.adapter.moveItem(0, 1);
        View first = row(activity, 0);
        assertEquals(second, text(first, R.id.productnames));
        first.findViewById(R.id.view_list_main_content).performClick();
        assertEquals(secondId, shadowOf(activity).getNextStartedActivity().getStringExtra("productId"));
    }

    @Test
    public void swipeActionsShelveDeleteTheMiddleRowAndEdit() throws Exception {
        Owner.login();
        int category = Owner.newCategory();
        // The assertions below assume the list shows the three products in creation order.
        int a = Owner.newProduct(category, "甲"), b = Owner.newProduct(category, "乙"), c = Owner.newProduct(category, "丙");
        typeProductActivity activity = open(category, 3);

        // The update action marks the product as off the shelf. The row text changes at once,
        // while the server change is polled for.
        row(activity, 0).findViewById(R.id.view_list_repo_action_update).performClick();
        assertEquals("状态:下架", text(row(activity, 0), R.id.statu));
        assertTrue(eventually(() -> serverList(category).getJSONObject(0).getIntValue("enableStatus") == 0));

        // Deleting row 1 removes the middle product, 乙. 甲 and 丙 close up and the adapter count
        // drops to 2.
        row(activity, 1).findViewById(R.id.view_list_repo_action_delete).performClick();
        assertEquals("甲", text(row(activity, 0), R.id.productnames));
        assertEquals("丙", text(row(activity, 1), R.id.productnames));
        assertEquals(2, typeProductActivity.adapter.getItemCount());
        assertTrue(eventually(() -> serverList(category).size() == 2));
        String left = serverList(category).toJSONString();
        // The server must keep exactly the first and third products.
        assertTrue(left.contains("\"productId\":" + a) && left.contains("\"productId\":" + c));

        // After the delete, row 1 is 丙. Its edit action passes the product id as an int and shopid
        // as a string.
        row(activity, 1).findViewById(R.id.view_list_min).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(mercharInputUpdateAction.class.getName(), next.getComponent().getClassName());
        assertEquals(c, next.getIntExtra("productId", 0));
        assertEquals("1", next.getStringExtra("shopid"));
    }
}
