/*
 * Exercises the product search screen against the seed products. It covers keyword search, the
 * dropdown menu's price, region and sales tabs, paging with load more, a failed page that is
 * retried, and the back key with the menu open. Helpers open the screen with a keyword and wait
 * for the first results, read the list's adapter, and trigger load more through the
 * XRecyclerView's private loadingListener via reflection. Results are compared as comma-joined
 * product ids. Dropdown tabs are found by their index as view id, so 1 is the price tab and 2 the
 * sales tab.
 */
package com.caltalin.app.Search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.caltalin.app.Adapters.MerchantsAdapter;
import com.caltalin.app.Buyer;
import com.caltalin.app.Idle;
import com.caltalin.app.R;
import com.caltalin.app.tools.DropDownMenu;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** Keyword search over the seed products (15 on sale, 5 a page). */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /**
     * Joins the adapter's product ids in order with commas, such as 101,105,121,123, so a whole
     * result list is checked in one assertion.
     */
    private static String ids(MerchantsAdapter adapter) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            sb.append(i == 0 ? "" : ",").append(adapter.getItem(i).productId);
        }
        return sb.toString();
    }

    @Test
    public void searchRegionSortAndLoadMoreOpenAProduct() throws Exception {
        Buyer.none();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("Search", "果");
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        XRecyclerView list = activity.findViewById(R.id.xrecyclerview_1);
        MerchantsAdapter adapter = (MerchantsAdapter) list.getAdapter();
        // The keyword from the intent gives 4 matches, fewer than a page of 5.
        Idle.until(() -> adapter.getItemCount() == 4);
        assertEquals("101,105,121,123", ids(adapter));

        // a new search, then load more: page 2 of the new search
        ((EditText) activity.findViewById(R.id.floating_search_view)).setText("");
        // With the box cleared, cartmin runs a new search with no keyword, which starts again at
        // page 1 with 5 rows.
        activity.findViewById(R.id.cartmin).performClick();
        Idle.until(() -> adapter.getItemCount() == 5);
        ((XRecyclerView.LoadingListener) ReflectionHelpers.getField(list, "loadingListener")).onLoadMore();
        // Page 2 must belong to the new search, giving ids 101 to 110.
        Idle.until(() -> adapter.getItemCount() == 10);
        assertEquals("101,102,103,104,105,106,107,108,109,110", ids(adapter));

        // price (cheapest first), then the region 浙江 keeps the sort, then sales
        activity.findViewById(R.id.dropDownMenu).findViewById(1).performClick();
        Idle.until(() -> adapter.getItemCount() == 5);
        assertEquals("111", adapter.getItem(0).productId);
        ((ListView) ReflectionHelpers.getField(activity, "listView1")).performItemClick(null, 16, 16);
        Idle.until(() -> adapter.getItemCount() == 3);
        assertEquals("111,101,104", ids(adapter));
        // The sales tab then reorders the same three products.
        activity.findViewById(R.id.dropDownMenu).findViewById(2).performClick();
        Idle.until(() -> "101".equals(adapter.getItem(0).productId));
        assertEquals("101,104,111", ids(adapter));

        Buyer.row(list, 2).findViewById(R.id.produce_m_id).performClick();
        assertEquals("104", shadowOf(activity).getNextStartedActivity().getStringExtra("productId"));
    }

    private static SearchActivity open(String keyword) throws Exception {
        Buyer.none();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("Search", keyword);
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        // Waiting for at least one row means the first reply has been shown.
        Idle.until(() -> adapter(activity).getItemCount() > 0);
        return activity;
    }

    private static MerchantsAdapter adapter(SearchActivity activity) {
        return (MerchantsAdapter) ((XRecyclerView) activity.findViewById(R.id.xrecyclerview_1)).getAdapter();
    }

    /**
     * Calls the list's private loadingListener directly, as reaching the end of the list would.
     */
    private static void loadMore(SearchActivity activity) {
        XRecyclerView list = activity.findViewById(R.id.xrecyclerview_1);
        ((XRecyclerView.LoadingListener) ReflectionHelpers.getField(list, "loadingListener")).onLoadMore();
    }

    @Test
    public void failedLoadMoreAsksForThatPageAgain() throws Exception {
        SearchActivity activity = open("");
        MerchantsAdapter adapter = adapter(activity);
        try {
            // Offline sends every request to a closed port, so the page must report the timeout.
            Idle.offline(true);
            loadMore(activity);
            Idle.until(() -> "超时".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("超时", ShadowToast.getTextOfLatestToast());
        } finally {
            // The network is restored in finally so later tests are not left offline.
            Idle.offline(false);
        }
        // The retry must ask for page 2 again instead of skipping it, so the list grows to ids 101
        // to 110.
        loadMore(activity);
        Idle.until(() -> adapter.getItemCount() == 10);
        assertEquals("101,102,103,104,105,106,107,108,109,110", ids(adapter));
    }

    @Test
    public void salesTabOffShowsTheFirstOrderAndLoadMoreAddsPageTwo() throws Exception {
        SearchActivity activity = open("");
        MerchantsAdapter adapter = adapter(activity);
        View sales = activity.findViewById(R.id.dropDownMenu).findViewById(2);
        // A first click sorts by sales and puts 109 first. A second click turns the sort off, and
        // the default order returns with 101 first.
        sales.performClick();
        Idle.until(() -> "109".equals(adapter.getItem(0).productId));
        sales.performClick();
        Idle.until(() -> "101".equals(adapter.getItem(0).productId));
        // Load more must then add page 2 of the default order, not of the sales order.
        loadMore(activity);
        Idle.until(() -> adapter.getItemCount() == 10);
        assertEquals("101,102,103,104,105,106,107,108,109,110", ids(adapter));
    }

    @Test
    public void newKeywordKeepsTheChosenRegion() throws Exception {
        SearchActivity activity = open("");
        MerchantsAdapter adapter = adapter(activity);
        ((ListView) ReflectionHelpers.getField(activity, "listView1")).performItemClick(null, 16, 16);
        Idle.until(() -> adapter.getItemCount() == 3);
        EditText box = activity.findViewById(R.id.floating_search_view);
        box.setText("杯");
        // The send action from the keyboard starts the search just as the button does.
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        Idle.until(() -> adapter.getItemCount() == 1);
        assertEquals("104", ids(adapter));
    }

    @Test
    public void backClosesTheOpenMenuFirst() throws Exception {
        SearchActivity activity = open("果");
        DropDownMenu menu = activity.findViewById(R.id.dropDownMenu);
        menu.findViewById(0).performClick();
        assertTrue(menu.isShowing());
        // The first back only closes the open menu; the second finishes the activity.
        activity.onBackPressed();
        assertFalse(menu.isShowing());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void menuBuiltInCodeHasItsTabs() throws Exception {
        SearchActivity activity = open("果");
        // A menu made in code with three titles and one content view must still build a tab for
        // each title, with tab 1 showing the second.
        DropDownMenu menu = new DropDownMenu(activity);
        menu.setDropDownMenu(Arrays.asList("地区", "价格", "销量"),
                Arrays.<View>asList(new ListView(activity)), new TextView(activity));
        assertEquals("价格", ((TextView) menu.findViewById(1)).getText().toString());
    }
}
