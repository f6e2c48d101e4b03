/*
 * Walks the two-screen password change against the test server: UpDataPassFristActivity checks the
 * phone and its SMS code and starts UpDataPassSecondActivity, which checks the two entries match,
 * sets the password and sends the user to PassLoginActivity. The first test follows the whole flow
 * with a newly registered account and then logs in with the new password through Accounts.call.
 * The second uses tapAndExpectBusy to check that an unknown session, and then no session at all,
 * end on each screen with the spinner closed and the busy message.
 */
package com.caltalin.app.upDataPass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.caltalin.app.Accounts;
import com.caltalin.app.Idle;
import com.caltalin.app.R;
import com.caltalin.app.fragmentlogin.PassLoginActivity;
import com.caltalin.app.tools.FinalValueTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** Login password change: own phone and its code, then the new password twice; ends at login. */
@RunWith(RobolectricTestRunner.class)
public class UpDataPassFristActivityTest {

    @Test
    public void newPasswordAfterThePhoneCheckEndsAtLogin() throws Exception {
        String phone = Accounts.registerAndLogin();
        UpDataPassFristActivity first = Robolectric.buildActivity(UpDataPassFristActivity.class).setup().get();
        ((EditText) first.findViewById(R.id.tel)).setText(phone);
        // The code seen before the tap is passed to newSmsCode so that the code typed in is the
        // one sent by this tap.
        String before = Accounts.smsCode(phone);
        first.findViewById(R.id.sendCode).performClick();
        ((EditText) first.findViewById(R.id.inputCode)).setText(Accounts.newSmsCode(phone, before));
        first.findViewById(R.id.next).performClick();
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda both poll for the started intent and keep it for
        // the checks below.
        Idle.until(() -> (next[0] = shadowOf(first).getNextStartedActivity()) != null);
        assertEquals(UpDataPassSecondActivity.class.getName(), next[0].getComponent().getClassName());

        // The second screen is built from the intent the first one started, so it gets whatever
        // extras the first passed on.
        UpDataPassSecondActivity second = Robolectric.buildActivity(UpDataPassSecondActivity.class, next[0]).setup().get();
        EditText newPass = second.findViewById(R.id.newPass);
        EditText okPass = second.findViewById(R.id.okPass);
        newPass.setText("xyz98765");
        okPass.setText("xyz98766");
        second.findViewById(R.id.ok).performClick();
        // Mismatched entries are rejected on the screen itself, with no request and so no wait.
        assertEquals("两次密码不相同", ShadowToast.getTextOfLatestToast());
        okPass.setText("xyz98765");
        second.findViewById(R.id.ok).performClick();
        Idle.until(() -> shadowOf(second).peekNextStartedActivity() != null);
        assertEquals(PassLoginActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        // Both screens finish and "identity" is gone from the stored preferences, so the user has
        // to log in again.
        assertTrue(second.isFinishing() && first.isFinishing());
        assertFalse(Accounts.prefs().contains("identity"));

        Map<String, String> user = new HashMap<>();
        user.put("username", phone);
        user.put("password", "xyz98765");
        // The login endpoint accepts the new password, which shows the change reached the server.
        assertTrue(Accounts.call("/index/login", user).getBoolean("success"));
    }

    /** Taps the screen's button and waits for the reply: the spinner closes and a message shows. */
    private static void tapAndExpectBusy(Activity screen, int button) throws Exception {
        // Clearing toasts first keeps a toast from an earlier step from satisfying the wait.
        ShadowToast.reset();
        screen.findViewById(button).performClick();
        // The spinner must be up right after the tap, before the reply arrives.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Idle.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("系统繁忙! 请等一下再试", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anExpiredOrMissingSessionClosesTheSpinnerWithAMessage() throws Exception {
        Accounts.loggedOut();
        // A stored session whose identity and key the server does not know; readUserInfo loads it
        // into FinalValueTool's statics before the screen is built.
        Accounts.prefs().edit().putString("userId", "10001").putString("identity", "expiredidentity")
                .putString("secretKey", "EXPIRED_KEY_16B_").commit();
        FinalValueTool.readUserInfo(RuntimeEnvironment.getApplication());
        UpDataPassFristActivity first = Robolectric.buildActivity(UpDataPassFristActivity.class).setup().get();
        ((EditText) first.findViewById(R.id.tel)).setText(Accounts.SEED_PHONE);
        ((EditText) first.findViewById(R.id.inputCode)).setText("123456");
        tapAndExpectBusy(first, R.id.next);

        // The second screen is built without the first screen's intent and must still fail with
        // the busy message.
        UpDataPassSecondActivity second = Robolectric.buildActivity(UpDataPassSecondActivity.class).setup().get();
        ((EditText) second.findViewById(R.id.newPass)).setText("xyz98765");
        ((EditText) second.findViewById(R.id.okPass)).setText("xyz98765");
        tapAndExpectBusy(second, R.id.ok);

        // With the session removed entirely, the first screen's request must fail the same way.
        Accounts.loggedOut();
        UpDataPassFristActivity loggedOut = Robolectric.buildActivity(UpDataPassFristActivity.class).setup().get();
        ((EditText) loggedOut.findViewById(R.id.tel)).setText(Accounts.SEED_PHONE);
        ((EditText) loggedOut.findViewById(R.id.inputCode)).setText("123456");
        tapAndExpectBusy(loggedOut, R.id.next);
    }
}
