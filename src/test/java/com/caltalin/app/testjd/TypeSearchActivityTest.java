/*
 * Tests the category browser, whose tabs come from the top-category list stored under "Json" in
 * the "parentAdvertCat" preferences and whose per-category fragments fill a grid from the server's
 * sub-category reply. grid finds the fragment with a created view whose "typename" argument
 * matches and returns its grid; count turns that into an item count, or -1 while no such grid
 * exists. The tests cover the first load, switching tabs, a network error, an unreadable reply
 * from an unknown session, a reply that arrives after the pager has moved, recreation, and the
 * second TypeSearchActivity class in the typeSearch package.
 */
package com.caltalin.app.testjd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltalin.app.Buyer;
import com.caltalin.app.Idle;
import com.caltalin.app.R;
import com.caltalin.app.Search.SearchActivity;
import com.caltalin.app.tools.FinalValueTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The category browser: top categories from the stored list, sub-categories from /portal/childAdvertCat. */
@RunWith(RobolectricTestRunner.class)
public class TypeSearchActivityTest {

    /**
     * Only fragments with a view count, so a category whose page has not been built yet yields
     * null.
     */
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
        // The browser opens on "干果", categoryId 6 in the stored list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TypeSearchActivity.class).putExtra("name", "干果");
        TypeSearchActivity activity = Robolectric.buildActivity(TypeSearchActivity.class, intent).setup().get();
        LinearLayout tabs = activity.findViewById(R.id.tools);
        // The stored list has three entries and the first is not a tab, so two tabs remain, with
        // "水果" first.
        assertEquals(2, tabs.getChildCount());
        assertEquals("水果", ((TextView) tabs.getChildAt(0).findViewById(R.id.text)).getText().toString());
        // The server returns 2 sub-categories for "干果"; the poll waits until that grid exists and
        // holds both.
        Idle.until(() -> grid(activity, "干果") != null && grid(activity, "干果").getAdapter().getCount() == 2);
        GridView nuts = grid(activity, "干果");
        // Passing a null convertView makes the adapter build a fresh row whose text can be read.
        TextView first = nuts.getAdapter().getView(0, null, nuts).findViewById(R.id.typename);
        assertEquals("坚果", first.getText().toString());

        tabs.getChildAt(0).performClick();
        Idle.until(() -> grid(activity, "水果") != null && grid(activity, "水果").getAdapter().getCount() == 4);
        GridView fruit = grid(activity, "水果");
        // The fourth sub-category of "水果", "草莓", opens SearchActivity with its title in the
        // "Search" extra.
        fruit.getAdapter().getView(3, null, fruit).findViewById(R.id.list_image).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("草莓", next.getStringExtra("Search"));
        // the unused copy of the browser is registered too
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(
                new Intent(activity, com.caltalin.app.typeSearch.TypeSearchActivity.class), 0));
    }

    private static int count(TypeSearchActivity activity, String type) {
        GridView grid = grid(activity, type);
        // -1 marks a category whose grid has not been built yet, apart from an empty grid.
        return grid == null ? -1 : grid.getAdapter().getCount();
    }

    /** The stored top categories 水果 (four sub-categories), 干果 (two) and 蛋奶; the browser opened on 干果. */
    private static ActivityController<TypeSearchActivity> browser() {
        // A fourth entry, "蛋奶", gives a third tab, so tabs 0, 1 and 2 stand for "水果", "干果" and
        // "蛋奶".
        Buyer.none();
        RuntimeEnvironment.getApplication().getSharedPreferences("parentAdvertCat", Context.MODE_PRIVATE).edit()
                .putString("Json", "[{\"categoryId\":1,\"name\":\"首页推荐\"},{\"categoryId\":2,\"name\":\"水果\"},"
                        + "{\"categoryId\":6,\"name\":\"干果\"},{\"categoryId\":3,\"name\":\"蛋奶\"}]").commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TypeSearchActivity.class).putExtra("name", "干果");
        // The controller is returned unstarted so each test decides how far to run the lifecycle
        // and can act between steps.
        return Robolectric.buildActivity(TypeSearchActivity.class, intent);
    }

    @Test
    public void tabsWorkAgainAfterANetworkError() throws Exception {
        TypeSearchActivity activity = browser().setup().get();
        Idle.until(() -> count(activity, "干果") == 2);
        LinearLayout tabs = activity.findViewById(R.id.tools);
        try {
            // The finally block turns the network back on even if the toast never appears, so
            // later tests are not left offline.
            Idle.offline(true);
            tabs.getChildAt(0).performClick();
            // A failed sub-category request ends with the toast "网络错误".
            Idle.until(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
        } finally {
            Idle.offline(false);
        }
        // After the error the same tab must start a fresh request, so a failed load cannot leave
        // the tab unusable.
        tabs.getChildAt(0).performClick();
        Idle.until(() -> count(activity, "水果") == 4);
        assertEquals(4, count(activity, "水果"));
    }

    @Test
    public void expiredSessionClosesTheDialogAndTabsWorkAgain() throws Exception {
        TypeSearchActivity activity = browser().setup().get();
        Idle.until(() -> count(activity, "干果") == 2);
        LinearLayout tabs = activity.findViewById(R.id.tools);
        // a session the server no longer knows: its reply cannot be read
        FinalValueTool.TOKEN_ID = "expired-session";
        // These shared static session values are unknown to the server, so its reply cannot be
        // read; the screen must show the busy message, close its dialog and keep its tab
        // listeners.
        FinalValueTool.AESKEY = "EXPIRED_KEY_16BY";
        tabs.getChildAt(2).performClick();
        Idle.until(() -> "系统繁忙! 请等一下再试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(tabs.getChildAt(0).hasOnClickListeners());
        // The next request goes out after Buyer.none(), the same setup the browser was built with.
        Buyer.none();
        tabs.getChildAt(0).performClick();
        Idle.until(() -> count(activity, "水果") == 4);
        assertEquals(4, count(activity, "水果"));
    }

    @Test
    public void replyGoesToTheCategoryItWasAskedFor() throws Exception {
        ActivityController<TypeSearchActivity> controller = browser().create();
        // swiped to 水果 before the reply for 干果 came
        ((ViewPager) controller.get().findViewById(R.id.goods_pager)).setCurrentItem(0);
        TypeSearchActivity activity = controller.start().resume().visible().get();
        Idle.until(() -> count(activity, "水果") == 4 && count(activity, "干果") == 2);
        assertEquals(4, count(activity, "水果"));
        assertEquals(2, count(activity, "干果"));
    }

    @Test
    public void recreatedBrowserShowsItsCategoryAgain() throws Exception {
        ActivityController<TypeSearchActivity> controller = browser().setup();
        Idle.until(() -> count(controller.get(), "干果") == 2);
        // recreate() destroys the activity and builds a new one, which must load "干果" again by
        // itself.
        TypeSearchActivity again = controller.recreate().get();
        Idle.until(() -> count(again, "干果") == 2);
        assertEquals(2, count(again, "干果"));
        ((LinearLayout) again.findViewById(R.id.tools)).getChildAt(1).performClick();
        // Tapping the tab already shown leaves the grid at 2 rather than adding the items a second
        // time.
        assertEquals(2, count(again, "干果"));
    }

    @Test
    public void unusedCopyClosesTheDialogOnAReplyItCannotRead() throws Exception {
        Buyer.seed();
        // The class in typeSearch is opened without extras after Buyer.seed(); it must answer the
        // reply it cannot read with the busy toast and a closed dialog.
        Robolectric.buildActivity(com.caltalin.app.typeSearch.TypeSearchActivity.class).setup();
        Idle.until(() -> "系统繁忙! 请等一下再试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("系统繁忙! 请等一下再试", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
