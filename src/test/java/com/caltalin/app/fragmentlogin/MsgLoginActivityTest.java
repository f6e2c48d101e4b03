/*
 * Tests SMS-code login: after the activity asks for a code, the test reads the sent code through
 * Accounts, enters it and expects the home activity plus a stored session. A second test checks
 * that the server's refusal for an unregistered phone is shown as a toast.
 */
package com.caltalin.app.fragmentlogin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.caltalin.app.Accounts;
import com.caltalin.app.Idle;
import com.caltalin.app.R;
import com.caltalin.app.index.indexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** SMS login: the code the server "sends" (its log) logs the user in. */
@RunWith(RobolectricTestRunner.class)
public class MsgLoginActivityTest {

    @Test
    public void codeFromTheServerLogsIn() throws Exception {
        Accounts.loggedOut();
        MsgLoginActivity activity = Robolectric.buildActivity(MsgLoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.inputTelTv)).setText(Accounts.SEED_PHONE);
        // The code held before the tap is passed with the phone to newSmsCode below, which returns
        // the code entered next.
        String before = Accounts.smsCode(Accounts.SEED_PHONE);
        activity.findViewById(R.id.sendCode).performClick();
        // Waiting for the success toast ensures the send request completed before the code is
        // read.
        Idle.until(() -> "验证码获取成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("验证码获取成功", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.inputCode)).setText(Accounts.newSmsCode(Accounts.SEED_PHONE, before));
        activity.findViewById(R.id.ok).performClick();
        // A successful login finishes the activity, starts the home activity and writes the user's
        // id and phone to the preferences read by Accounts.prefs.
        Idle.until(activity::isFinishing);
        assertEquals(indexActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("10001", Accounts.prefs().getString("userId", null));
        assertEquals(Accounts.SEED_PHONE, Accounts.prefs().getString("phone", null));
    }

    @Test
    public void unregisteredPhoneGetsTheServerMessage() throws Exception {
        MsgLoginActivity activity = Robolectric.buildActivity(MsgLoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.inputTelTv)).setText("13712345678");
        activity.findViewById(R.id.sendCode).performClick();
        // The toast carries the server's refusal text in place of the success toast.
        Idle.until(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
    }
}
