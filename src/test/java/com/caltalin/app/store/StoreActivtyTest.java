/*
 * Drives the store screen of shop 1 under Robolectric against the test server and checks its home,
 * all-products and new-products lists, paging, sales sort, shop-info dialog, search, category menu
 * and chat link. Each test builds the activity with "storeid" "1" and polls with Idle.until until
 * a list's adapter reaches an expected item count, reading the first productId through first. Two
 * tests cover races: two sort clicks before any reply, and a failing reply that lands after the
 * activity is destroyed. Both wait until the shared OkHttp dispatcher has no running calls before
 * asserting.
 */
package com.caltalin.app.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.Soltetix.MediaMessagesActivity;
import com.caltalin.app.Buyer;
import com.caltalin.app.Idle;
import com.caltalin.app.R;
import com.caltalin.app.storeAdapter.StoreIndexAdapter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/** Store page of shop 1 (12 products, 10 a page). */
@RunWith(RobolectricTestRunner.class)
public class StoreActivtyTest {

    /**
     * Gives the first row's productId only when the list's adapter holds exactly count items, and
     * null otherwise, so a poll can wait for one page state; a list of 12 asked for 10 gives null.
     * The adapter is cast to StoreIndexAdapter, so this suits only lists backed by that adapter.
     */
    private static String first(StoreActivty activity, int list, int count) {
        RecyclerView.Adapter adapter = ((RecyclerView) activity.findViewById(list)).getAdapter();
        return adapter == null || adapter.getItemCount() != count ? null : ((StoreIndexAdapter) adapter).getItem(0).productId;
    }

    @Test
    public void tabsPagingShopInfoSearchCategoriesAndChat() throws Exception {
        Buyer.seed();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreActivty.class).putExtra("storeid", "1");
        StoreActivty activity = Robolectric.buildActivity(StoreActivty.class, intent).setup().get();
        // The home list shows all 12 products at once while the all-products list shows a first
        // page of 10; waiting on both means both first requests have been handled.
        Idle.until(() -> first(activity, R.id.storeIndexXRecyclerView, 12) != null && first(activity, R.id.storeallXRecyclerView, 10) != null);
        assertEquals("109", first(activity, R.id.storeIndexXRecyclerView, 12));

        // all products: page 2, then no more; the sales tab sorts
        XRecyclerView all = activity.findViewById(R.id.storeallXRecyclerView);
        ((XRecyclerView.LoadingListener) ReflectionHelpers.getField(all, "loadingListener")).onLoadMore();
        // The listener read from the field "loadingListener" loads page 2, which adds the last 2
        // products; "101" still leading shows the page was appended, not swapped in.
        Idle.until(() -> first(activity, R.id.storeallXRecyclerView, 12) != null);
        assertEquals("101", first(activity, R.id.storeallXRecyclerView, 12));
        // The sales tab reloads from page one, so the count falls back to 10 and "109" leads.
        activity.findViewById(R.id.all_tab2).performClick();
        Idle.until(() -> "109".equals(first(activity, R.id.storeallXRecyclerView, 10)));

        ((ViewPager) activity.findViewById(R.id.ViewPager_sb)).setCurrentItem(2);
        // The new-products list sits on the pager's third page, so its view can be absent until
        // setCurrentItem(2) has let the pager build it; hence the null check before reading it.
        Idle.until(() -> activity.findViewById(R.id.storenewXRecyclerView) != null && first(activity, R.id.storenewXRecyclerView, 10) != null);
        assertEquals("112", first(activity, R.id.storenewXRecyclerView, 10));

        activity.findViewById(R.id.storetab).performClick();
        // The shop-info dialog is a fragment tagged "sss"; the test polls until the fragment
        // manager holds it.
        Idle.until(() -> activity.getSupportFragmentManager().findFragmentByTag("sss") != null);
        DialogFragment info = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("sss");
        // The phone number is shop 1's, as the test server returns it.
        assertEquals("0571-88880000", ((TextView) info.getDialog().findViewById(R.id.idpoth)).getText().toString());
        info.dismiss();

        EditText search = activity.findViewById(R.id.inputsearch);
        search.setText("杯");
        // The search action starts another screen carrying the shop id "1" in "shopid".
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("1", shadowOf(activity).getNextStartedActivity().getStringExtra("shopid"));

        activity.findViewById(R.id.storetab1).performClick();
        // The menu entries sit two levels inside the content view of the popup held in
        // mPopupMenuView; the last entry is expected to be the category "家居日用".
        ViewGroup menu = (ViewGroup) ((ViewGroup) ((ViewGroup) ((PopupWindow) ReflectionHelpers.getField(activity, "mPopupMenuView"))
                .getContentView()).getChildAt(0)).getChildAt(0);
        menu.getChildAt(menu.getChildCount() - 1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // trim() makes the check ignore spaces around the category name in the extra.
        assertEquals("家居日用", next.getStringExtra("storesearch").trim());
        assertEquals("1", next.getStringExtra("shopid"));

        // The chat button opens MediaMessagesActivity with the shop's chat target as the int extra
        // "targetId", 10001 here.
        activity.findViewById(R.id.Imagework).performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaMessagesActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(10001, next.getIntExtra("targetId", 0));
    }

    @Test
    public void twoQuickTabClicksShowOnePageAndCloseTheirDialogs() throws Exception {
        Buyer.none();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreActivty.class).putExtra("storeid", "1");
        StoreActivty activity = Robolectric.buildActivity(StoreActivty.class, intent).setup().get();
        Idle.until(() -> first(activity, R.id.storeallXRecyclerView, 10) != null);

        // sales sort on and off again before either answer arrives
        activity.findViewById(R.id.all_tab2).performClick();
        // The second click switches the sort back before either reply arrives; the screen must end
        // with one 10-item page and no loading dialog left showing.
        activity.findViewById(R.id.all_tab2).performClick();
        Dispatcher calls = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        // Both sort requests must have finished before the checks can mean anything.
        Idle.until(() -> calls.runningCallsCount() == 0);
        // A wait on a condition that is already true gives queued work one more turn before the
        // checks.
        Idle.until(() -> true);
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()));
        assertEquals(10, ((RecyclerView) activity.findViewById(R.id.storeallXRecyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void networkErrorAfterTheStoreWasLeftShowsNothing() throws Exception {
        Buyer.none();
        // the connection drops once the page has been left
        CountDownLatch left = new CountDownLatch(1);
        OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        // Every request blocks until the latch opens, or for at most 10 seconds, and then fails,
        // so the failure arrives only after the screen has been destroyed.
        OkHttpUtils.initClient(client.newBuilder().addInterceptor(chain -> {
            try {
                left.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // The interrupt flag is set again so the thread that owns the call still sees the
                // interruption.
                Thread.currentThread().interrupt();
            }
            throw new IOException("connection reset");
        }).build());
        // The finally block puts back the original client so later tests in the same run have a
        // working network.
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreActivty.class).putExtra("storeid", "1");
            // The full lifecycle runs through destroy while the first request is still blocked.
            Robolectric.buildActivity(StoreActivty.class, intent).setup().pause().stop().destroy();
            // Opening the latch lets the blocked request fail now that the screen is gone.
            left.countDown();
            Dispatcher calls = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
            Idle.until(() -> calls.runningCallsCount() == 0);
            Idle.until(() -> true);
        } finally {
            OkHttpUtils.initClient(client);
        }
        // No toast means the late error shows nothing on the finished screen.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
