/*
 * Runs MainEllatra, the merchant home, for shop "1" against the stub server after Owner.login. It
 * lists the shop's categories, and adds, renames and deletes a category through the dialogs and
 * the long-press popup. It also checks that a category with products is not deleted, and that the
 * top-right menu opens the shop info and order screens. The list is read from the static
 * MainEllatra.merchants, which the activity fills from the server's reply, so the helpers find
 * rows by name rather than by a fixed position.
 */
package ellatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.caltalin.app.Idle;
import com.caltalin.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import model.merchartbean;
import storSetActivity.storActivity;
import zenveRa.zenveRaActivtiy;

/** The merchant home (jobs: category list, add, rename, delete; the top-right menu) against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class MainEllatraTest {

    private MainEllatra open() throws Exception {
        Owner.login();
        MainEllatra activity = Robolectric.buildActivity(MainEllatra.class, new Intent().putExtra("shop", "1")).setup().get();
        // Waits until the category list from the server is present before any test reads it.
        Idle.until(() -> !MainEllatra.merchants.isEmpty());
        return activity;
    }

    /**
     * Linear search by exact name, returning -1 when no category has that name.
     */
    private int indexOf(String name) {
        for (int i = 0; i < MainEllatra.merchants.size(); i++) {
            if (MainEllatra.merchants.get(i).name.equals(name)) {
                return i;
            }
        }
        return -1;
    }

    private String rowText(MainEllatra activity, int i) {
        // Owner.row lays the list out first, so the row at position i has a view to read.
        return ((TextView) Owner.row(activity.findViewById(R.id.ellatraRecyclerView), i).findViewById(R.id.mercharname)).getText().toString();
    }

    /** Long-presses row i and picks item of the popup (0 编辑, 1 删除). */
    private void menu(MainEllatra activity, int i, int item) {
        Owner.row(activity.findViewById(R.id.ellatraRecyclerView), i).performLongClick();
        // The popup's content is a ListView. performItemClick with position and id both set to
        // item picks that entry.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.performItemClick(null, item, item);
    }

    private void submitDialog(MainEllatra activity, String tag, String name) throws Exception {
        // Dialogs are found by tag ("增加分类" for add, "修改分类" for rename). The wait covers the time
        // the fragment takes to be added.
        Idle.until(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        ((EditText) dialog.getDialog().findViewById(R.id.classedit)).setText(name);
        dialog.getDialog().findViewById(R.id.getadd).performClick();
    }

    @Test
    public void listsTheShopsCategories() throws Exception {
        MainEllatra activity = open();
        assertEquals("1", MainEllatra.shopId);
        assertEquals("零食饮料", rowText(activity, indexOf("零食饮料")));
        assertTrue(indexOf("家居日用") >= 0);
    }

    @Test
    public void addRenameAndDeleteACategory() throws Exception {
        MainEllatra activity = open();
        // nanoTime makes the name unique, so leftovers from earlier runs never match it.
        String name = "新分类" + System.nanoTime();
        activity.findViewById(R.id.addclass).performClick();
        submitDialog(activity, "增加分类", name);
        Idle.until(() -> indexOf(name) >= 0);
        assertEquals(name, rowText(activity, indexOf(name)));

        menu(activity, indexOf(name), 0);
        submitDialog(activity, "修改分类", name + "改");
        Idle.until(() -> indexOf(name + "改") >= 0);
        assertEquals(name + "改", rowText(activity, indexOf(name + "改")));

        // The object itself is kept, so the wait below checks that this exact entry left the list.
        merchartbean renamed = MainEllatra.merchants.get(indexOf(name + "改"));
        menu(activity, indexOf(name + "改"), 1);
        Idle.until(() -> !MainEllatra.merchants.contains(renamed));
        assertEquals(-1, indexOf(name + "改"));
        // the server has it no more
        assertFalse(Owner.call("/productCat/search", Owner.map("userId", 10001)).getString("data").contains(name));
    }

    @Test
    public void aCategoryWithProductsIsNotDeleted() throws Exception {
        MainEllatra activity = open();
        int size = MainEllatra.merchants.size();
        // The seed category "零食饮料" has products, so deleting it must end with the toast and the
        // list size unchanged.
        menu(activity, indexOf("零食饮料"), 1);
        Idle.until(() -> "请先删除该分类下的商品".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("请先删除该分类下的商品", ShadowToast.getTextOfLatestToast());
        assertEquals(size, MainEllatra.merchants.size());
    }

    @Test
    public void topRightMenuOpensShopInfoAndOrders() throws Exception {
        MainEllatra activity = open();
        // The menu is reopened for each item. Item 0 must start storActivity with the string
        // shopid "1", and item 1 must start zenveRaActivtiy with the int shopid 1.
        for (int item = 0; item < 2; item++) {
            activity.findViewById(R.id.rigthtop).performClick();
            ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            menu.getChildAt(item).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (item == 0) {
                assertEquals(storActivity.class.getName(), next.getComponent().getClassName());
                assertEquals("1", next.getStringExtra("shopid"));
            } else {
                assertEquals(zenveRaActivtiy.class.getName(), next.getComponent().getClassName());
                assertEquals(1, next.getIntExtra("shopid", 0));
            }
        }
    }
}
