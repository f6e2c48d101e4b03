/*
 * Drives the product-adding screen mercharInputActions under Robolectric against a running
 * backend, and checks both what the screen shows and what the server stores. Each test logs in
 * through Owner, creates a category, and then calls home() to wait until MainEllatra's static
 * merchants list holds that category. This wait matters because fill() picks the spinner entry by
 * its index in that list. Image buttons are driven through pickIn, which treats the newest
 * fragment as the upload dialog, and a save is refused until both image buttons have uploaded. The
 * @After hook removes products after every test.
 */
package melteZo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.caltalin.app.Idle;
import com.caltalin.app.R;

import ellatra.MainEllatra;
import ellatra.Owner;
import typeproduct.typeProductActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** Adding a product with its spec rows and both image uploads, against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class mercharInputActionsTest {

    /**
     * Starts the shop home with the "shop" extra set to "1", then blocks until the category
     * appears in MainEllatra.merchants. position() and fill() depend on that list being loaded.
     */
    private static MainEllatra home(int category) throws Exception {
        MainEllatra home = Robolectric.buildActivity(MainEllatra.class, new Intent().putExtra("shop", "1")).setup().get();
        Idle.until(() -> position(category) >= 0);
        return home;
    }

    /**
     * Scans MainEllatra.merchants linearly for the entry whose id matches. It returns -1 while the
     * list is still null or lacks the category, and home() polls on that value. For example, with
     * ids [3, 9] and category 9 it returns 1.
     */
    private static int position(int category) {
        for (int i = 0; MainEllatra.merchants != null && i < MainEllatra.merchants.size(); i++) {
            if (MainEllatra.merchants.get(i).id == category) {
                return i;
            }
        }
        return -1;
    }

    private static void set(mercharInputActions a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Fills the form and its first spec row. The spinner index comes from position(), so home()
     * must have run first; otherwise the selection is set to -1.
     */
    private static void fill(mercharInputActions a, int category, String name) {
        ((Spinner) a.findViewById(R.id.p_d_spinner)).setSelection(position(category), false);
        // Flushes the main looper so the spinner's posted selection work runs before any text is
        // typed.
        shadowOf(Looper.getMainLooper()).idle();
        set(a, R.id.product_name, name);
        set(a, R.id.introduction, "当季新品");
        set(a, R.id.merys, "红色XL");
        set(a, R.id.number_u, "5");
        set(a, R.id.nor_price, "30");
        set(a, R.id.pro_price, "25.5");
        set(a, R.id.cuinub, "12");
    }

    /**
     * Runs after every test, including failed ones, so products made here do not carry into the
     * next test's row and item counts.
     */
    @org.junit.After
    public void removeProducts() throws Exception {
        Owner.removeProducts();
    }

    @Test
    public void addsAProductThatTheListShows() throws Exception {
        Owner.login();
        int category = Owner.newCategory();
        Owner.newProduct(category, "已有商品");
        MainEllatra home = home(category);
        // Clicking the category's row only records the started intent. The test then builds
        // typeProductActivity from that intent itself.
        Owner.row(home.findViewById(R.id.ellatraRecyclerView), position(category)).performClick();
        typeProductActivity list = Robolectric.buildActivity(typeProductActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Waits for the single pre-made product, so the later count of 2 shows that exactly one
        // product was added.
        Idle.until(() -> typeProductActivity.adapter.getItemCount() == 1);
        list.findViewById(R.id.addproduce).performClick();
        ActivityController<mercharInputActions> controller =
                Robolectric.buildActivity(mercharInputActions.class, shadowOf(list).getNextStartedActivity()).setup();
        mercharInputActions add = controller.get();

        // The nanoTime suffix makes the name unique, so the assertions cannot match a product left
        // over from an earlier run.
        String name = "新品" + System.nanoTime();
        fill(add, category, name);
        // addLinear appends a second spec row. It is read back as the second-to-last child, which
        // assumes one non-row view follows the last row.
        add.findViewById(R.id.addLinear).performClick();
        LinearLayout rows = add.findViewById(R.id.linear_product);
        LinearLayout row = (LinearLayout) rows.getChildAt(rows.getChildCount() - 2);
        ((EditText) row.findViewById(R.id.merys)).setText("蓝色L");
        ((EditText) row.findViewById(R.id.number_u)).setText("7");
        Owner.upload(add, R.id.addproductImg);
        Owner.upload(add, R.id.add_i_productImg);
        // Saving is asynchronous. The test waits for the activity to finish before driving it
        // through the rest of its lifecycle.
        add.findViewById(R.id.addalls).performClick();
        Idle.until(add::isFinishing);
        controller.pause().stop().destroy();

        assertEquals(2, typeProductActivity.adapter.getItemCount());
        // The list has a header row, so the new product, at item index 1, is shown at row 2.
        TextView shown = Owner.row(list.findViewById(R.id.typeprecyclerView), 2).findViewById(R.id.productnames);
        assertEquals(name, shown.getText().toString());
        JSONObject saved = Owner.call("/productCat/productlist", Owner.map("shopId", "1", "productCategory", category))
                .getJSONArray("data").getJSONObject(1);
        assertEquals(name, saved.getString("productName"));
        // Spec rows are stored as name-count pairs joined by commas, in row order: the pair from
        // fill() comes first, then the added row's pair.
        assertEquals("红色XL-5,蓝色L-7", saved.getString("pom"));
        assertEquals("25.5", saved.getString("promotionPrice"));
        assertEquals(1, saved.getIntValue("enableStatus"));
        assertEquals(2, saved.getString("productInfoDesc").split(",").length);
        assertTrue(saved.getString("imgAddr").startsWith("http"));
    }

    /** Presses an image button and picks these files in its dialog; returns the dialog. */
    private static DialogFragment pickIn(mercharInputActions a, int buttonId, File... files) {
        a.findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is taken to be the most recently added fragment. Nothing else may add a
        // fragment between the button click and this lookup.
        List<Fragment> fragments = a.getSupportFragmentManager().getFragments();
        DialogFragment dialog = (DialogFragment) fragments.get(fragments.size() - 1);
        // upimgs opens the image chooser, and Owner.pick answers it with the given files.
        dialog.getDialog().findViewById(R.id.upimgs).performClick();
        Owner.pick(a, files);
        return dialog;
    }

    @Test
    public void aFailedUploadClosesItsSpinner() throws Exception {
        Owner.login();
        home(Owner.newCategory());
        ActivityController<mercharInputActions> controller = Robolectric.buildActivity(mercharInputActions.class).setup();
        mercharInputActions add = controller.get();
        for (int button : new int[]{R.id.addproductImg, R.id.add_i_productImg}) {
            // the picked image is gone from the disk: nothing to send
            DialogFragment dialog = pickIn(add, button, new File("/no/such/picked.jpg"));
            // With a file that does not exist, pressing upload must still leave the progress
            // dialog closed and show the prompt toast.
            dialog.getDialog().findViewById(R.id.upbutton).performClick();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertEquals("请你选择图片后再上传!", ShadowToast.getTextOfLatestToast());

            // an empty image: the server refuses it
            dialog.getDialog().findViewById(R.id.upimgs).performClick();
            // createTempFile gives a zero-byte file, which the server refuses.
            Owner.pick(add, File.createTempFile("empty", ".jpg"));
            dialog.getDialog().findViewById(R.id.upbutton).performClick();
            // The refusal arrives asynchronously, so the test waits on the toast text before
            // checking that the spinner dialog closed.
            Idle.until(() -> "上传失败!".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("上传失败!", ShadowToast.getTextOfLatestToast());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            // Dismisses the dialog and flushes the looper so the fragment is removed. The next
            // loop pass of pickIn then finds the new dialog as the last fragment.
            dialog.dismiss();
            shadowOf(Looper.getMainLooper()).idle();
        }
        controller.pause().stop().destroy();
    }

    @Test
    public void anUploadEndedAfterItsDialogClosedStillMarksTheButton() throws Exception {
        Owner.login();
        home(Owner.newCategory());
        ActivityController<mercharInputActions> controller = Robolectric.buildActivity(mercharInputActions.class).setup();
        mercharInputActions add = controller.get();
        for (int button : new int[]{R.id.addproductImg, R.id.add_i_productImg}) {
            DialogFragment dialog = pickIn(add, button, Owner.image());
            dialog.getDialog().findViewById(R.id.upbutton).performClick();
            // upmei is pressed while the upload is still running. The button on the activity must
            // still receive the success text when the upload ends.
            dialog.getDialog().findViewById(R.id.upmei).performClick();
            Idle.until(() -> "上传成功".equals(((Button) add.findViewById(button)).getText().toString()));
            assertEquals("上传成功", ((Button) add.findViewById(button)).getText().toString());
        }
        controller.pause().stop().destroy();
    }

    @Test
    public void savingNeedsBothImageUploads() throws Exception {
        Owner.login();
        int category = Owner.newCategory();
        home(category);
        ActivityController<mercharInputActions> controller = Robolectric.buildActivity(mercharInputActions.class).setup();
        mercharInputActions add = controller.get();
        fill(add, category, "无图商品");
        add.findViewById(R.id.addalls).performClick();
        // The save is refused with the prompt toast when no image has been uploaded.
        assertEquals("请上传信息图片，", ShadowToast.getTextOfLatestToast());

        // After only the first image button's upload, the save is still refused and the activity
        // stays open.
        Owner.upload(add, R.id.addproductImg);
        add.findViewById(R.id.addalls).performClick();
        assertEquals("请上传信息图片，", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        controller.pause().stop().destroy();
    }
}
