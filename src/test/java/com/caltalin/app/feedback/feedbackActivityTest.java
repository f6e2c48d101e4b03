/*
 * Sends feedback through the form and checks its toasts. A ten-digit phone number is refused, a
 * missing category is refused, and with an 11-digit number and a category checked the submit
 * succeeds.
 */
package com.caltalin.app.feedback;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.caltalin.app.Idle;
import com.caltalin.app.R;
import com.caltalin.app.myOrder.TestUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Feedback sent to the server in stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class feedbackActivityTest {

    /** Taps 提交; ButterKnife takes the next tap only after the main looper has run. */
    private static void submit(feedbackActivity feedback) {
        feedback.findViewById(R.id.feedback_bu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void feedbackNeedsACheckedCategoryAndAPhoneAndIsStored() throws Exception {
        TestUser.seed();
        feedbackActivity feedback = Robolectric.buildActivity(feedbackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.EditTextfan)).setText("订单页面加载有点慢");
        EditText phone = feedback.findViewById(R.id.feedback_p);
        // Ten digits, one short of the eleven in the number that is accepted later.
        phone.setText("1380013800");
        feedback.findViewById(R.id.CheckBoxs2).performClick();
        submit(feedback);
        assertEquals("手机号码不合规", ShadowToast.getTextOfLatestToast());

        phone.setText("13800138000");
        feedback.findViewById(R.id.CheckBoxs2).performClick(); // unchecked again: no category
        submit(feedback);
        assertEquals("请你选择你问题类型", ShadowToast.getTextOfLatestToast());

        feedback.findViewById(R.id.CheckBox1).performClick();
        feedback.findViewById(R.id.CheckBoxs3).performClick(); // the last one checked counts
        submit(feedback);
        // The success toast only appears after the server's reply, so the test waits for it
        // instead of reading the toast at once.
        Idle.until(() -> "成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
    }
}
