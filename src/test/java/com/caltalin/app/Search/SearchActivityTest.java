package com.caltalin.app.Search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.caltalin.app.Adapters.MerchantsAdapter;
import com.caltalin.app.Buyer;
import com.caltalin.app.Idle;
import com.caltalin.app.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Keyword search over the seed products (15 on sale, 5 a page). */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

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
        Idle.until(() -> adapter.getItemCount() == 4);
        assertEquals("101,105,121,123", ids(adapter));

        // a new search, then load more: page 2 of the new search
        ((EditText) activity.findViewById(R.id.floating_search_view)).setText("");
        activity.findViewById(R.id.cartmin).performClick();
        Idle.until(() -> adapter.getItemCount() == 5);
        ((XRecyclerView.LoadingListener) ReflectionHelpers.getField(list, "loadingListener")).onLoadMore();
        Idle.until(() -> adapter.getItemCount() == 10);
        assertEquals("101,102,103,104,105,106,107,108,109,110", ids(adapter));

        // price (cheapest first), then the region 浙江 keeps the sort, then sales
        activity.findViewById(R.id.dropDownMenu).findViewById(1).performClick();
        Idle.until(() -> adapter.getItemCount() == 5);
        assertEquals("111", adapter.getItem(0).productId);
        ((ListView) ReflectionHelpers.getField(activity, "listView1")).performItemClick(null, 16, 16);
        Idle.until(() -> adapter.getItemCount() == 3);
        assertEquals("111,101,104", ids(adapter));
        activity.findViewById(R.id.dropDownMenu).findViewById(2).performClick();
        Idle.until(() -> "101".equals(adapter.getItem(0).productId));
        assertEquals("101,104,111", ids(adapter));

        Buyer.row(list, 2).findViewById(R.id.produce_m_id).performClick();
        assertEquals("104", shadowOf(activity).getNextStartedActivity().getStringExtra("productId"));
    }
}
