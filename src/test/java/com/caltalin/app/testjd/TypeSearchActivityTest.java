package com.caltalin.app.testjd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltalin.app.Buyer;
import com.caltalin.app.Idle;
import com.caltalin.app.R;
import com.caltalin.app.Search.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The category browser: top categories from the stored list, sub-categories from /portal/childAdvertCat. */
@RunWith(RobolectricTestRunner.class)
public class TypeSearchActivityTest {

    private static GridView grid(TypeSearchActivity activity, String type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getView() != null && type.equals(f.getArguments().getString("typename"))) {
                return f.getView().findViewById(R.id.pro_type_grid);
            }
        }
        return null;
    }

    @Test
    public void subCategoriesOfTheChosenCategorySearchByTitle() throws Exception {
        Buyer.none();
        // the list Index_fragment stores from /portal/allAdvertCat; its first entry is not a tab
        RuntimeEnvironment.getApplication().getSharedPreferences("parentAdvertCat", Context.MODE_PRIVATE).edit()
                .putString("Json", "[{\"categoryId\":1,\"name\":\"首页推荐\"},{\"categoryId\":2,\"name\":\"水果\"},"
                        + "{\"categoryId\":6,\"name\":\"干果\"}]").commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TypeSearchActivity.class).putExtra("name", "干果");
        TypeSearchActivity activity = Robolectric.buildActivity(TypeSearchActivity.class, intent).setup().get();
        LinearLayout tabs = activity.findViewById(R.id.tools);
        assertEquals(2, tabs.getChildCount());
        assertEquals("水果", ((TextView) tabs.getChildAt(0).findViewById(R.id.text)).getText().toString());
        Idle.until(() -> grid(activity, "干果") != null && grid(activity, "干果").getAdapter().getCount() == 2);
        GridView nuts = grid(activity, "干果");
        TextView first = nuts.getAdapter().getView(0, null, nuts).findViewById(R.id.typename);
        assertEquals("坚果", first.getText().toString());

        tabs.getChildAt(0).performClick();
        Idle.until(() -> grid(activity, "水果") != null && grid(activity, "水果").getAdapter().getCount() == 4);
        GridView fruit = grid(activity, "水果");
        fruit.getAdapter().getView(3, null, fruit).findViewById(R.id.list_image).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("草莓", next.getStringExtra("Search"));
        // the unused copy of the browser is registered too
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(
                new Intent(activity, com.caltalin.app.typeSearch.TypeSearchActivity.class), 0));
    }
}
