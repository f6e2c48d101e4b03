package com.caltalin.app.Search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.caltalin.app.Adapters.MerchantsAdapter;
import com.caltalin.app.Idle;
import com.caltalin.app.Merchants.merchantsActivity;
import com.caltalin.app.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Keyword search against the seed products (15 on sale, 5 a page). */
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
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("Search", "果");
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        XRecyclerView list = activity.findViewById(R.id.xrecyclerview_1);
        MerchantsAdapter adapter = (MerchantsAdapter) list.getAdapter();
        Idle.until(() -> adapter.getItemCount() == 4);
        assertEquals("101,105,121,123", ids(adapter));

        // a new search, then load more: the next page is the new search's page 2
        ((EditText) activity.findViewById(R.id.floating_search_view)).setText("");
        activity.findViewById(R.id.cartmin).performClick();
        Idle.until(() -> adapter.getItemCount() == 5);
        XRecyclerView.LoadingListener more = ReflectionHelpers.getField(list, "loadingListener");
        more.onLoadMore();
        Idle.until(() -> adapter.getItemCount() == 10);
        assertEquals("101,102,103,104,105,106,107,108,109,110", ids(adapter));

        // price sort (cheapest first), then the region 浙江 keeps the sort
        activity.findViewById(R.id.dropDownMenu).findViewById(1).performClick();
        Idle.until(() -> adapter.getItemCount() == 5);
        assertEquals("111", adapter.getItem(0).productId);
        ListView regions = ReflectionHelpers.getField(activity, "listView1");
        regions.performItemClick(null, 16, 16);
        Idle.until(() -> adapter.getItemCount() == 3);
        assertEquals("111,101,104", ids(adapter));

        // sales sort: best sellers first
        activity.findViewById(R.id.dropDownMenu).findViewById(2).performClick();
        Idle.until(() -> "101".equals(adapter.getItem(0).productId));
        assertEquals("101,104,111", ids(adapter));

        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.produce_m_id).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(merchantsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("104", next.getStringExtra("productId"));
    }
}
