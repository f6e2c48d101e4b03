/*
 * Tests registration under Robolectric: the agreement link, a full registration against the
 * server, and the validation message for each kind of bad input. The full registration starts
 * logged out, asks for an SMS code, reads it through Accounts, and counts as successful once an
 * identity is stored in the preferences. The validation test feeds inputs that get past one more
 * check each time.
 */
package com.caltalin.app.registers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.caltalin.app.Accounts;
import com.caltalin.app.Idle;
import com.caltalin.app.R;
import com.caltalin.app.about.H5Activity;
import com.caltalin.app.index.indexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

/** Register: code, password twice, agreement; success logs the new user in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private RegisterActivity activity;

    /**
     * Fills the phone field and both password fields.
     */
    private void fill(String phone, String password, String again) {
        ((EditText) activity.findViewById(R.id.inputTelTv)).setText(phone);
        ((EditText) activity.findViewById(R.id.inputPassWordTv)).setText(password);
        ((EditText) activity.findViewById(R.id.inputPassWordOkTv)).setText(again);
    }

    @Test
    public void registeringLogsTheNewUserIn() throws Exception {
        Accounts.loggedOut();
        // "139" plus a zero-padded eight-digit number, for example nextInt 42 gives 13900000042.
        String phone = "139" + String.format("%08d", new Random().nextInt(100000000));
        activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The agreement link opens H5Activity with a title extra.
        activity.findViewById(R.id.protocol).performClick();
        Intent agreement = shadowOf(activity).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), agreement.getComponent().getClassName());
        assertEquals("用户协议", agreement.getStringExtra("title"));

        fill(phone, "abc12345", "abc12345");
        activity.findViewById(R.id.sendCode).performClick();
        // Waits for the success toast before reading the code, so the server has already issued
        // it.
        Idle.until(() -> "验证码获取成功".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) activity.findViewById(R.id.inputCode)).setText(Accounts.newSmsCode(phone, null));
        // Ticks the agreement box; registration is refused while it is unchecked.
        activity.findViewById(R.id.acceptCheck).performClick();
        activity.findViewById(R.id.register).performClick();
        // Done once an identity is stored; the app then opens indexActivity and keeps the phone in
        // the preferences.
        Idle.until(() -> Accounts.prefs().contains("identity"));
        assertEquals(indexActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(phone, Accounts.prefs().getString("phone", null));
    }

    @Test
    public void wrongInputIsNamed() {
        activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Each step fixes the fault of the previous one and shows a different toast: a bad phone
        // number, then mismatched passwords, then the unchecked agreement, then an all-digit
        // password.
        fill("12345678901", "abc12345", "abc12345");
        activity.findViewById(R.id.register).performClick();
        assertEquals("请正确填写信息3", ShadowToast.getTextOfLatestToast());
        fill("13912345678", "abc12345", "abc12346");
        activity.findViewById(R.id.register).performClick();
        assertEquals("两次密码不对", ShadowToast.getTextOfLatestToast());
        fill("13912345678", "abc12345", "abc12345");
        activity.findViewById(R.id.register).performClick();
        assertEquals("请阅读并同意用户协议", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.acceptCheck).performClick();
        fill("13912345678", "12345678", "12345678");
        activity.findViewById(R.id.register).performClick();
        assertEquals("密码不能为纯数字或纯字母", ShadowToast.getTextOfLatestToast());
    }
}
