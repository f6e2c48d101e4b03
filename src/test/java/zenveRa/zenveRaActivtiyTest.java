/*
 * Robolectric tests for the shop order screen zenveRaActivtiy and the orderList detail screen it
 * opens. Every test starts from toShip. It logs in and builds the activity for shop 1. It lays the
 * window out by hand and waits on the activity's adapterReady and statusChanged flags before and
 * after selecting the second spinner entry. The tests then read rows of the RecyclerViews and
 * click them. They compare what the screens show with JSON fetched through Owner.call from the
 * /productCat/shopOrderItem and /productCat/shopOrder endpoints.
 */
package zenveRa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.caltalin.app.Idle;
import com.caltalin.app.R;

import ellatra.Owner;
import model.MnOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import request2.RequestHelper;

/** Shop orders (seed: shop 1 has 12 paid orders awaiting shipment): filter, paging, detail, tracking number. */
@RunWith(RobolectricTestRunner.class)
public class zenveRaActivtiyTest {

    /** Opens order management as MainEllatra does and picks the filter 待发货 (awaiting shipment). */
    private static zenveRaActivtiy toShip() throws Exception {
        // Login comes first because setup() creates, starts and resumes the activity in one step.
        Owner.login();
        // The activity is given its shop under the key "shopid", while the intent it starts for
        // the detail is checked for "shopId"; keep each spelling as the code has it.
        zenveRaActivtiy activity = Robolectric.buildActivity(zenveRaActivtiy.class, new Intent().putExtra("shopid", 1)).setup().get();
        // first layout: the spinner reports its first item; the screen settles on 交易成功
        View root = activity.getWindow().getDecorView();
        // An AdapterView reports its selection only during layout, so this fixed 1080x1920 pass is
        // what makes the spinner fire its first callback.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // The filter is changed only after the first load has settled, so the wait below sees the
        // new filter's change and not the old one.
        Idle.until(() -> activity.adapterReady && !activity.statusChanged);
        ((Spinner) activity.findViewById(R.id.spinnerlist)).setSelection(1, false);
        // setSelection delivers its callback through the main looper. Without idling it here,
        // statusChanged could still be false from before, and the wait below would return at once
        // with the old filter's rows.
        shadowOf(Looper.getMainLooper()).idle();
        Idle.until(() -> !activity.statusChanged);
        return activity;
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the row
     * has no view with that id.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theStatusFilterIsKeptOnTheNextPage() throws Exception {
        zenveRaActivtiy activity = toShip();
        // With 12 seeded orders, a first page of 10 leaves orders for the scroll below to add.
        assertEquals(10, activity.orderAdapter.getItemCount());
        RecyclerView list = activity.findViewById(R.id.orderrecyclerView);
        assertEquals("状态:待收货", text(Owner.row(list, 1), R.id.paymentStatus));
        assertEquals("快递：", text(Owner.row(list, 1), R.id.logisticsNum));

        // scrolled to the end: the list loads page 2 of the same filter
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        Idle.until(() -> activity.orderAdapter.getItemCount() > 10);
        assertTrue(activity.orderAdapter.getItemCount() > 10);
        // Covers both pages. The order id is the failure message, so a wrong status value or a
        // non-empty tracking number names the row's order.
        for (int i = 0; i < activity.orderAdapter.getItemCount(); i++) {
            MnOrder order = (MnOrder) activity.orderAdapter.getItem(i);
            assertEquals(order.orderId, 2, order.paymentStatus);
            assertEquals(order.orderId, "", order.logisticsNum);
        }

        // another filter and back: the list starts again at page 1, and the next page follows it
        Spinner status = activity.findViewById(R.id.spinnerlist);
        status.setSelection(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        // ShadowDialog.getLatestDialog() returns null when no dialog has been shown, so this wait
        // depends on the reload having shown one.
        Idle.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        status.setSelection(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        Idle.until(() -> !activity.statusChanged);
        // Back on the first filter, exactly 10 rows proves the list restarted at page 1 instead of
        // keeping the pages loaded before.
        assertEquals(10, activity.orderAdapter.getItemCount());
        Owner.row(list, 1);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        Idle.until(() -> activity.orderAdapter.getItemCount() > 10);
        assertTrue(activity.orderAdapter.getItemCount() > 10);
    }

    @Test
    public void anExpiredSessionClosesTheDetailsSpinner() throws Exception {
        zenveRaActivtiy activity = toShip();
        Owner.row(activity.findViewById(R.id.orderrecyclerView), 1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Set after the click but before the detail is built, so only the detail screen's requests
        // carry this token.
        RequestHelper.tokenId = "expired";
        Robolectric.buildActivity(orderList.class, next).setup();
        Idle.until(() -> "请你重新登录！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("请你重新登录！", ShadowToast.getTextOfLatestToast());
        // The latest dialog must exist and be closed after the toast. A null here means no dialog
        // was opened.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void detailShowsTheOrderAndTakesATrackingNumber() throws Exception {
        zenveRaActivtiy activity = toShip();
        // The test pairs adapter item 0 with list row 1. The detail check below expects this
        // order's id after row 1 is clicked.
        MnOrder first = (MnOrder) activity.orderAdapter.getItem(0);
        Owner.row(activity.findViewById(R.id.orderrecyclerView), 1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, next.getIntExtra("shopId", 0));
        orderList detail = Robolectric.buildActivity(orderList.class, next).setup().get();
        // Rows 0 to 2 are read below, so at least three must be bound first.
        Idle.until(() -> detail.adapter.getItemCount() >= 3);
        RecyclerView rows = detail.findViewById(R.id.orderlistm);
        assertEquals(first.orderId, text(Owner.row(rows, 0), R.id.i_orderId));
        // The expected address is taken from the server's own answer for the same order and shop,
        // not from fixed text.
        JSONObject address = Owner.call("/productCat/shopOrderItem", Owner.map("orderId", first.orderId, "shopId", 1))
                .getJSONArray("data").getJSONObject(0);
        assertEquals(address.getString("recipients"), text(Owner.row(rows, 1), R.id.i_recipients));
        assertEquals(address.getString("streetName"), text(Owner.row(rows, 1), R.id.i_streetNames));
        assertEquals(first.productName, text(Owner.row(rows, 2), R.id.i_product_Name));

        Owner.row(rows, 0).findViewById(R.id.setbutton).performClick();
        // Idling lets the fragment transaction commit, so findFragmentByTag can find the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("更新物流号");
        // nanoTime makes the number new on each run, so the contains check at the end cannot match
        // a number stored by an earlier run.
        String number = "SF" + System.nanoTime();
        ((EditText) dialog.getDialog().findViewById(R.id.u_logisticsNum)).setText(number);
        dialog.getDialog().findViewById(R.id.u_submit).performClick();
        Idle.until(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        // stored on the order: the detail and the 已发货 (shipped) filter show it
        JSONObject item = Owner.call("/productCat/shopOrderItem", Owner.map("orderId", first.orderId, "shopId", 1))
                .getJSONArray("data").getJSONObject(0);
        assertEquals(number, item.getString("logisticsNum"));
        // The whole JSON text is searched, so the number only has to appear somewhere in page 1 of
        // that status.
        String shipped = Owner.call("/productCat/shopOrder", Owner.map("shopId", 1, "status", 111, "currentPage", 1)).toJSONString();
        assertTrue(shipped.contains(number));
    }
}
