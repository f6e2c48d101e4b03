/*
 * Searches for one keyword in ProductByActivity with no logged-in buyer, and checks that the
 * results are reordered when another sort tab is clicked.
 */
package com.caltalin.app.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.caltalin.app.Adapters.MerchantsAdapter;
import com.caltalin.app.Buyer;
import com.caltalin.app.Idle;
import com.caltalin.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProductByActivityTest {

    @Test
    public void registeredAndListsTheSearchBySalesAndPrice() throws Exception {
        Buyer.none();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductByActivity.class).putExtra("Search", "果");
        // A resolvable intent shows that the activity is declared in the manifest.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        ProductByActivity activity = Robolectric.buildActivity(ProductByActivity.class, intent).setup().get();
        MerchantsAdapter list = (MerchantsAdapter) ((RecyclerView) activity.findViewById(R.id.product_by_list)).getAdapter();
        // The keyword returns four products, with 101 first in the default order.
        Idle.until(() -> list.getItemCount() == 4);
        assertEquals("101", list.getItem(0).productId);
        // The second tab puts 123 first; the third puts 121 first and 123 second.
        activity.findViewById(R.id.tab2_tv).performClick();
        Idle.until(() -> "123".equals(list.getItem(0).productId));
        activity.findViewById(R.id.tab3_tv).performClick();
        Idle.until(() -> "121".equals(list.getItem(0).productId));
        assertEquals("123", list.getItem(1).productId);
    }
}
