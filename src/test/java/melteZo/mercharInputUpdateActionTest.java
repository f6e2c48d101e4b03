/*
 * Exercises the product-editing screen mercharInputUpdateAction against a backend. A product is
 * created through Owner, and the screen is opened with the extras the product list uses for its
 * edit action. The first test checks the prefilled fields, replaces the cover, saves, and compares
 * productToEdit results before and after. The second shows that a blank stock field blocks the
 * save and leaves the stored amount unchanged. MainEllatra is started first in both tests, and
 * each waits until its static merchants list holds the new category.
 */
package melteZo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.caltalin.app.Idle;
import com.caltalin.app.R;

import ellatra.MainEllatra;
import ellatra.Owner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Editing a product: prefilled form, a new cover, save; against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class mercharInputUpdateActionTest {

    /**
     * Reads the product back from the productToEdit endpoint and returns its data object, so the
     * server's state can be compared with what the screen did.
     */
    private static JSONObject saved(int id) throws Exception {
        return Owner.call("/productCat/productToEdit", Owner.map("productId", id)).getJSONObject("data");
    }

    private static String text(mercharInputUpdateAction a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    @org.junit.After
    public void removeProducts() throws Exception {
        Owner.removeProducts();
    }

    @Test
    public void editsAPrefilledProductAndReplacesItsCover() throws Exception {
        Owner.login();
        int category = Owner.newCategory();
        int id = Owner.newProduct(category, "旧名");
        JSONObject before = saved(id);
        Robolectric.buildActivity(MainEllatra.class, new Intent().putExtra("shop", "1")).setup();
        // The edit screen is opened only once the new category appears in MainEllatra's static
        // list.
        Idle.until(() -> MainEllatra.merchants.stream().anyMatch(m -> m.id == category));

        // the extras typeProductActivity puts for its swipe "min" button
        Intent intent = new Intent().putExtra("productId", id).putExtra("shopid", "1");
        ActivityController<mercharInputUpdateAction> controller = Robolectric.buildActivity(mercharInputUpdateAction.class, intent).setup();
        mercharInputUpdateAction edit = controller.get();
        Idle.until(() -> text(edit, R.id.product_name).equals("旧名"));
        // The shopid extra is the string "1", but the screen's shopId field holds the parsed int
        // 1.
        assertEquals(1, edit.shopId);
        assertEquals("20", text(edit, R.id.nor_price));
        assertEquals("8", text(edit, R.id.cuinub));
        // rowInputs holds spec inputs as name, count pairs, so indices 2 and 3 are the second
        // row's name and count. The saved pmodel below, "红色XL-5,蓝色L-9", confirms this layout.
        assertEquals("蓝色L", edit.rowInputs.get(2).getText().toString());
        assertEquals("3", edit.rowInputs.get(3).getText().toString());
        LinearLayout covers = edit.findViewById(R.id.Linear3), descImages = edit.findViewById(R.id.Linear2);
        // The prefilled product shows one existing cover image.
        assertEquals(1, covers.getChildCount());

        // the cover button uploads covers and clears the old covers shown; the description images stay
        Owner.upload(edit, R.id.addproductImg);
        assertEquals(0, covers.getChildCount());
        assertEquals(1, descImages.getChildCount());

        ((EditText) edit.findViewById(R.id.product_name)).setText("新名");
        // Changing index 3 changes the second row's count from 3 to 9.
        edit.rowInputs.get(3).setText("9");
        edit.findViewById(R.id.addalls).performClick();
        Idle.until(edit::isFinishing);
        controller.pause().stop().destroy();

        JSONObject after = saved(id);
        assertEquals("新名", after.getString("productName"));
        assertEquals("红色XL-5,蓝色L-9", after.getString("pmodel"));
        assertEquals(category, after.getIntValue("productCateGory"));
        // After the replacement, imgAddr holds two comma-separated addresses that differ from the
        // old value.
        assertEquals(2, after.getString("imgAddr").split(",").length);
        assertNotEquals(before.getString("imgAddr"), after.getString("imgAddr"));
        // The description images were not touched, so productInfoDesc must match its value before
        // the edit.
        assertEquals(before.getString("productInfoDesc"), after.getString("productInfoDesc"));
    }

    @Test
    public void savingWithoutAStockAmountAsksForIt() throws Exception {
        Owner.login();
        int category = Owner.newCategory();
        int id = Owner.newProduct(category, "旧名");
        Robolectric.buildActivity(MainEllatra.class, new Intent().putExtra("shop", "1")).setup();
        Idle.until(() -> MainEllatra.merchants.stream().anyMatch(m -> m.id == category));
        Intent intent = new Intent().putExtra("productId", id).putExtra("shopid", "1");
        ActivityController<mercharInputUpdateAction> controller = Robolectric.buildActivity(mercharInputUpdateAction.class, intent).setup();
        mercharInputUpdateAction edit = controller.get();
        // Waits for the stock field to be prefilled with 8, so that clearing it afterwards is not
        // overwritten by the load.
        Idle.until(() -> text(edit, R.id.cuinub).equals("8"));

        ((EditText) edit.findViewById(R.id.cuinub)).setText("");
        edit.findViewById(R.id.addalls).performClick();
        assertEquals("请填好信息，", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        assertEquals(8, saved(id).getIntValue("produuctAmount"));
        controller.pause().stop().destroy();
    }
}
