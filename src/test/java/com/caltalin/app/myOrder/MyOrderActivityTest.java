/*
 * Runs MyOrderActivity under Robolectric against a live server, as a user logged in through
 * TestUser, and checks each order tab and its row buttons. openTab logs in, opens a tab by index
 * and waits until that tab's list has an adapter. row finds an order's row by id, and the tests
 * click its buttons. Outcomes are checked on screen, in started intents, dialogs and toasts, and
 * on the server through serverOrders, which pages through one order type. serverOrders reads the
 * user that openTab stored, so it must run after openTab.
 */
package com.caltalin.app.myOrder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.caltalin.app.Adapters.RecyclerAdapter;
import com.caltalin.app.Adapters.index_adapter;
import com.caltalin.app.Idle;
import com.caltalin.app.R;
import com.caltalin.app.bean.MnOrder;
import com.caltalin.app.fragmentOrder.BaseOrderFragment;
import com.caltalin.app.fragmentlogin.PassLoginActivity;
import com.caltalin.app.tools.FinalValueTool;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import confirmOrder.ConfirmOrderActivity;
import payui.PayPasswordDialog;

/** My orders: the five tabs of seed orders of user 10001 (stubs/server/seed.json) and the row buttons. */
@RunWith(RobolectricTestRunner.class)
public class MyOrderActivityTest {
    /**
     * The user of the last openTab, used by serverOrders for its server calls; it is null until a
     * test opens a tab.
     */
    private TestUser user;

    /**
     * Opens a tab as the seed user; the login runs before the activity is built, so the activity
     * starts with that session.
     */
    private BaseOrderFragment openTab(int index) throws Exception {
        return openTab(TestUser.seed(), index);
    }

    /**
     * The activity gets the tab index as the "index" extra. The fragment is taken from the pager
     * adapter's getItem for that index, and the test treats it as the tab on screen.
     */
    private BaseOrderFragment openTab(TestUser as, int index) throws Exception {
        user = as;
        MyOrderActivity activity = Robolectric.buildActivity(MyOrderActivity.class,
                new Intent().putExtra("index", index)).setup().get();
        ViewPager pager = activity.findViewById(R.id.vpager);
        BaseOrderFragment tab = (BaseOrderFragment) ((index_adapter) pager.getAdapter()).getItem(index);
        // Waits until the tab has a view and its list has an adapter; row lookups before that
        // point would find nothing.
        Idle.until(() -> tab.getView() != null && list(tab).getAdapter() != null);
        return tab;
    }

    /**
     * Lays the list out very tall so every loaded order has a view holder; without it,
     * findViewHolderForAdapterPosition returns null for rows off screen.
     */
    private static XRecyclerView list(BaseOrderFragment tab) {
        return TestUser.tall(tab.getView().findViewById(R.id.orderRecycler));
    }

    /** The row of an order (the list's header row comes first). */
    private static View row(BaseOrderFragment tab, String orderId) {
        // Positions are offset by one because the header row comes first: the order at list index
        // 2 is at adapter position 3. An id that is not loaded fails the test with that id in the
        // message.
        for (int i = 0; i < tab.mnOrderList.size(); i++) {
            if (tab.mnOrderList.get(i).getOrderId().equals(orderId)) {
                return list(tab).findViewHolderForAdapterPosition(i + 1).itemView;
            }
        }
        throw new AssertionError("no row for " + orderId);
    }

    /**
     * Collects the ids of every page of one order type, starting at page 1 and stopping at
     * countPage. With countPage 3 it asks for pages 1, 2 and 3; with countPage 0 or 1 it stops
     * after page 1.
     */
    private Set<String> serverOrders(int type) throws Exception {
        Set<String> ids = new HashSet<>();
        for (int page = 1; ; page++) {
            JSONObject data = user.call("/portal/order", "userId", user.userId, "type", type, "currentPage", page)
                    .getJSONObject("data");
            data.getJSONArray("order").forEach(o -> ids.add(((JSONObject) o).getString("orderId")));
            if (page >= data.getInteger("countPage")) {
                return ids;
            }
        }
    }

    @Test
    public void waitPayTabListsUnpaidOrdersWithTheirButtons() throws Exception {
        // Tab 1 shows unpaid orders. Every row must show the same state text, a visible pay button
        // and a hidden comment button.
        BaseOrderFragment tab = openTab(1);
        assertTrue(tab.mnOrderList.size() > 0);
        for (MnOrder order : tab.mnOrderList) {
            View row = row(tab, order.getOrderId());
            assertEquals("待付款", ((TextView) row.findViewById(R.id.orderState)).getText().toString());
            assertEquals(View.VISIBLE, row.findViewById(R.id.goPay).getVisibility());
            assertEquals(View.GONE, row.findViewById(R.id.addComment).getVisibility());
        }
        // The shop name comes from a fixed seed order.
        assertEquals("凯琳优选", ((TextView) row(tab, "202403150001").findViewById(R.id.mallName)).getText().toString());
    }

    @Test
    public void allOrdersLoadTheNextPageWithoutRepeats() throws Exception {
        BaseOrderFragment tab = openTab(0);
        // The first page holds five orders.
        assertEquals(5, tab.mnOrderList.size());
        String first = tab.mnOrderList.get(0).getOrderId();
        // the row of an order of two items, bound again to an order of one, shows that item's texts and no second image
        View twoItems = row(tab, "202403150001");
        // To rebind the row to a different order, the test uses position 1 when the two-item order
        // is first and position 0 otherwise.
        assertEquals(View.GONE, twoItems.findViewById(R.id.goodsName).getVisibility());
        ((RecyclerAdapter) list(tab).getAdapter()).onBindViewHolder((RecyclerAdapter.MyRecyclerViewAdapter)
                list(tab).getChildViewHolder(twoItems), first.equals("202403150001") ? 1 : 0);
        assertEquals(View.VISIBLE, twoItems.findViewById(R.id.goodsName).getVisibility());
        assertEquals(View.GONE, twoItems.findViewById(R.id.secondImg).getVisibility());

        // Reporting an idle scroll while the last row is laid out prompts the list to load its
        // next page.
        list(tab).onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        Idle.until(() -> tab.mnOrderList.size() > 5);
        Set<String> ids = new HashSet<>();
        tab.mnOrderList.forEach(o -> ids.add(o.getOrderId()));
        // One more page adds between one and five orders, so the list holds from 6 to 10.
        assertTrue(tab.mnOrderList.size() > 5 && tab.mnOrderList.size() <= 10);
        // If the list and the id set are the same size, no order was appended twice.
        assertEquals(tab.mnOrderList.size(), ids.size());

        // swiped away and back, the tab lists its first page again
        ViewPager pager = tab.getActivity().findViewById(R.id.vpager);
        // Page 3 is far enough from page 0 that the pager destroys tab 0's view; the test waits
        // for that before swiping back.
        pager.setCurrentItem(3, false);
        Idle.until(() -> tab.getView() == null);
        pager.setCurrentItem(0, false);
        Idle.until(() -> tab.getView() != null && list(tab).getAdapter() != null);
        // The first order is the same as before, so the list was reloaded from page 1 rather than
        // appended to.
        assertEquals(first, tab.mnOrderList.get(0).getOrderId());
    }

    @Test
    public void cancellingAnUnpaidOrder() throws Exception {
        BaseOrderFragment tab = openTab(1);
        View row = row(tab, "202403140001");
        // After the cancel call returns, both action buttons hide, and the server lists the order
        // under type 4.
        row.findViewById(R.id.cancel_order).performClick();
        Idle.until(() -> row.findViewById(R.id.cancel_order).getVisibility() == View.GONE);
        assertEquals(View.GONE, row.findViewById(R.id.goPay).getVisibility());
        assertTrue(serverOrders(4).contains("202403140001"));
    }

    @Test
    public void aFailedPayLookupOrCancelClosesTheLoadingDialog() throws Exception {
        // Uses a different seed user, so cancelling here leaves the seed user's orders as they
        // were.
        BaseOrderFragment tab = openTab(TestUser.login("13700137000", "abc12345"), 1);
        View row = row(tab, "202403020016");
        user.call("/order/cancelOrder", "orderId", "202403020016"); // cancelled meanwhile on another device
        row.findViewById(R.id.goPay).performClick();
        // The latest dialog right after the click is the loading dialog that the click opened; it
        // must close even though the lookup fails.
        Dialog loading = ShadowDialog.getLatestDialog();
        Idle.until(() -> !loading.isShowing());
        assertFalse(loading.isShowing());

        FinalValueTool.TOKEN_ID = "expiredidentity"; // the reply is the plain {"success":false}
        // Set to an identity the server rejects, so the cancel request fails; the loading dialog
        // must still close, followed by a toast.
        row.findViewById(R.id.cancel_order).performClick();
        Dialog cancelling = ShadowDialog.getLatestDialog();
        Idle.until(() -> !cancelling.isShowing());
        assertFalse(cancelling.isShowing());
        assertEquals("系统繁忙", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void confirmingReceiptNeedsThePayPassword() throws Exception {
        BaseOrderFragment tab = openTab(2);
        // On tab 2 the comment button is the receipt confirmation; it opens the pay-password
        // dialog tagged "Pay".
        row(tab, "202403050001").findViewById(R.id.addComment).performClick();
        Idle.until(() -> tab.getFragmentManager().findFragmentByTag("Pay") != null);
        PayPasswordDialog dialog = (PayPasswordDialog) tab.getFragmentManager().findFragmentByTag("Pay");
        TextView pin = dialog.getView().findViewById(R.id.pay_pwd_view);
        // Six digits are enough to submit; no button is clicked. A wrong password shows a toast,
        // and the order stays under type 2.
        pin.setText("654321");
        Idle.until(() -> "支付密码不正确！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("支付密码不正确！", ShadowToast.getTextOfLatestToast());
        assertTrue(serverOrders(2).contains("202403050001"));

        // The right password finishes the activity, restarts MyOrderActivity and moves the order
        // to type 3.
        pin.setText("123456");
        Idle.until(() -> tab.getActivity().isFinishing());
        Intent next = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals(MyOrderActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(serverOrders(3).contains("202403050001"));
    }

    @Test
    public void goPayOpensConfirmOrderWithTheOrdersItems() throws Exception {
        BaseOrderFragment tab = openTab(1);
        row(tab, "202403150001").findViewById(R.id.goPay).performClick();
        Idle.until(() -> shadowOf(tab.getActivity()).peekNextStartedActivity() != null);
        Intent next = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), next.getComponent().getClassName());
        // Price, item count and the shop-keyed item map come from the order: shop "1" holds its
        // two items.
        assertEquals(179.7f, next.getFloatExtra("mtotalPrice", 0), 0.001f);
        assertEquals(3, next.getIntExtra("counts", 0));
        assertEquals(2, ((List<?>) ((HashMap<?, ?>) next.getSerializableExtra("listint")).get("1")).size());

        FinalValueTool.TOKEN_ID = "expiredidentity"; // the reply is the plain {"success":false}
        // Repeated with a rejected identity: the loading dialog closes and a toast appears instead
        // of a new screen.
        row(tab, "202403150001").findViewById(R.id.goPay).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        Idle.until(() -> !loading.isShowing());
        assertFalse(loading.isShowing());
        assertEquals("系统繁忙", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailShowsTheOrderAndOpensItsLogistics() throws Exception {
        BaseOrderFragment tab = openTab(2);
        row(tab, "202403100001").findViewById(R.id.goodInfo).performClick();
        Intent detailIntent = shadowOf(tab.getActivity()).getNextStartedActivity();
        // The detail screen is built from the intent the row click started. The helper below uses
        // the same intent and restores the identity before returning, so the checks that follow
        // run with a valid session.
        OrderDetailedActivity detail = Robolectric.buildActivity(OrderDetailedActivity.class, detailIntent).setup().get();
        traceOpensAfterAFailedDetail(detailIntent);
        TextView logistics = detail.findViewById(R.id.orderLogisticsInfo);
        Idle.until(() -> logistics.getText().length() > 0);
        assertEquals("等待收货", ((TextView) detail.findViewById(R.id.orderState)).getText().toString());
        assertTrue(logistics.getText().toString().contains("派送"));
        assertEquals("张三", ((TextView) detail.findViewById(R.id.takeUser)).getText().toString());
        assertEquals("浙江省,杭州市,西湖区文三路100号", ((TextView) detail.findViewById(R.id.address)).getText().toString());
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        // Copying puts the order id on the clipboard and shows a toast.
        detail.findViewById(R.id.copyOrderId).performClick();
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        assertEquals("202403100001", ((ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE))
                .getText().toString());

        logistics.performClick();
        // Clicking the logistics line starts the trace screen; rows 0 and 3 are the first and last
        // of its four entries.
        OrderLogisticsInfoActivity trace = Robolectric.buildActivity(OrderLogisticsInfoActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        ListView rows = trace.findViewById(R.id.listView);
        Idle.until(() -> rows.getAdapter() != null);
        assertEquals(4, rows.getAdapter().getCount());
        assertTrue(traceRow(rows, 0).contains("派送"));
        assertTrue(traceRow(rows, 3).contains("已揽收"));

        // an order the merchant has not shipped yet has no trace
        Intent unshipped = new Intent().putExtra("orderId", "202403011001");
        // This order has no shipment, so the trace screen only shows a toast.
        Robolectric.buildActivity(OrderLogisticsInfoActivity.class, unshipped).setup();
        Idle.until(() -> "暂无物流信息".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("暂无物流信息", ShadowToast.getTextOfLatestToast());
    }

    /** The detail's request fails (an expired session); the logistics line still opens the trace. */
    private static void traceOpensAfterAFailedDetail(Intent detailIntent) throws Exception {
        // Saves the current identity so that it can be put back afterwards; commit writes
        // synchronously, so the next activity reads the new value.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        String identity = prefs.getString("identity", null);
        prefs.edit().putString("identity", "expiredidentity").commit();
        OrderDetailedActivity failed = Robolectric.buildActivity(OrderDetailedActivity.class, detailIntent).setup().get();
        // A rejected session sends the detail screen to the password login.
        Idle.until(() -> shadowOf(failed).peekNextStartedActivity() != null);
        assertEquals(PassLoginActivity.class.getName(), shadowOf(failed).getNextStartedActivity().getComponent().getClassName());
        prefs.edit().putString("identity", identity).commit();
        // The logistics line works without the detail data, since it opens the trace screen from
        // the intent's order.
        failed.findViewById(R.id.orderLogisticsInfo).performClick();
        assertEquals(OrderLogisticsInfoActivity.class.getName(),
                shadowOf(failed).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Builds a fresh row view from the adapter instead of reading laid-out children, so it works
     * without a layout pass.
     */
    private static String traceRow(ListView rows, int i) {
        return ((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.info)).getText().toString();
    }
}
