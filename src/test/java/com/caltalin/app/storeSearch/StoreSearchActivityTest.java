/*
 * Drives the search screen inside shop 1 against the test server: a category search, an empty
 * search that lists all 12 products over two pages, two reorderings, a row click, and a search
 * fired before the screen is resumed. count gives the list's item count, or -1 while no adapter is
 * set, so Idle.until can poll from before the first reply.
 */
package com.caltalin.app.storeSearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.caltalin.app.Buyer;
import com.caltalin.app.Idle;
import com.caltalin.app.R;
import com.caltalin.app.storeAdapter.StoreIndexAdapter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.Dispatcher;

/** Search inside shop 1 (12 products, 10 a page). */
@RunWith(RobolectricTestRunner.class)
public class StoreSearchActivityTest {

    /**
     * The -1 keeps "no adapter yet" apart from an adapter that is empty.
     */
    private static int count(XRecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    @Test
    public void categorySearchPagesToTheLastPageAndSorts() throws Exception {
        Buyer.none();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreSearchActivity.class)
                .putExtra("storesearch", "   家居日用  ").putExtra("shopid", "1");
        StoreSearchActivity activity = Robolectric.buildActivity(StoreSearchActivity.class, intent).setup().get();
        XRecyclerView list = activity.findViewById(R.id.storesearchXRecyclerView);
        // The category name comes padded with spaces in the extra, yet the search still yields the
        // category's 6 products.
        Idle.until(() -> count(list) == 6);

        EditText box = activity.findViewById(R.id.storeinputsearch);
        // An empty query lists every product of the shop, 10 on the first page.
        box.setText("");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Idle.until(() -> count(list) == 10);
        // Calling onLoadMore directly fetches page 2 and adds the last 2 products, 12 in all.
        activity.onLoadMore();
        Idle.until(() -> count(list) == 12);
        assertEquals(12, count(list));

        // This control reloads page one in another order, with "111" first and the count back at
        // 10.
        activity.findViewById(R.id.searchstorelinearLayout).performClick();
        StoreIndexAdapter adapter = (StoreIndexAdapter) list.getAdapter();
        Idle.until(() -> count(list) == 10 && "111".equals(adapter.getItem(0).productId));
        // The second tab reorders the page so that "109" leads and "106" follows.
        activity.findViewById(R.id.search_tab2).performClick();
        Idle.until(() -> "109".equals(adapter.getItem(0).productId));
        assertEquals("106", adapter.getItem(1).productId);

        // Clicking this row opens product details with "productId" "109", the product that leads
        // after the reorder.
        Buyer.row(list, 1).performClick();
        assertEquals("109", shadowOf(activity).getNextStartedActivity().getStringExtra("productId"));
    }

    @Test
    public void aSecondSearchBeforeTheFirstAnswerShowsOnePageAndClosesItsDialogs() throws Exception {
        Buyer.none();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreSearchActivity.class)
                .putExtra("storesearch", "").putExtra("shopid", "1");
        // Only create() runs before the search action, so that search overlaps the screen's own
        // first request once it starts and resumes; the screen must end with one 10-item page and
        // no dialog showing.
        ActivityController<StoreSearchActivity> search = Robolectric.buildActivity(StoreSearchActivity.class, intent).create();
        StoreSearchActivity activity = search.get();
        ((EditText) activity.findViewById(R.id.storeinputsearch)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        search.start().resume().visible();
        Dispatcher calls = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        Idle.until(() -> calls.runningCallsCount() == 0);
        // A wait on a condition that is already true gives queued callbacks one more turn before
        // the checks.
        Idle.until(() -> true);
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()));
        assertEquals(10, count(activity.findViewById(R.id.storesearchXRecyclerView)));
    }
}
