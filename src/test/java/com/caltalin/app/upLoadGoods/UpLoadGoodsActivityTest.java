/*
 * Opens the goods upload form with a seeded test user and waits for its opening request to finish,
 * then checks commit three ways: an empty form is rejected on the screen, a non-numeric price gets
 * "价格和数量须为数字", and a numeric price lets the request finish with its dialog closed. set fills one
 * EditText by view id.
 */
package com.caltalin.app.upLoadGoods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import com.caltalin.app.Idle;
import com.caltalin.app.R;
import com.caltalin.app.myOrder.TestUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The goods form: its request on opening and on commit go to the server in stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class UpLoadGoodsActivityTest {

    private static void set(UpLoadGoodsActivity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    @Test
    public void theFormOpensAndSendsTheGoods() throws Exception {
        TestUser.seed();
        UpLoadGoodsActivity form = Robolectric.buildActivity(UpLoadGoodsActivity.class).setup().get();
        // The opening request shows a dialog; once it is closed the reply has been handled.
        Idle.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        form.findViewById(R.id.commit).performClick();
        // An empty form is rejected at once, with no request.
        assertEquals("请正确填写信息", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.titleOpenImg).performClick();
        ListView types = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Item position 1 picks the second goods type, "大大苹果", into goodsType.
        types.performItemClick(null, 1, 1);
        assertEquals("大大苹果", ((EditText) form.findViewById(R.id.goodsType)).getText().toString());
        set(form, R.id.goodsTitle, "烟台红富士");
        set(form, R.id.producingArea, "山东省");
        set(form, R.id.specifications, "5斤装");
        set(form, R.id.price, "三十");
        set(form, R.id.counts, "20");
        set(form, R.id.detailedDescribe, "脆甜多汁");
        form.findViewById(R.id.commit).performClick();
        // "三十" is not a number, so the commit is refused with the number message.
        Idle.until(() -> "价格和数量须为数字".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("价格和数量须为数字", ShadowToast.getTextOfLatestToast());

        set(form, R.id.price, "39.9");
        form.findViewById(R.id.commit).performClick();
        // With "39.9" the commit request goes out; its dialog closing means the reply has been
        // handled.
        Idle.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The latest toast text is unchanged, so the valid commit shows no different message.
        assertEquals("价格和数量须为数字", ShadowToast.getTextOfLatestToast());
    }
}
