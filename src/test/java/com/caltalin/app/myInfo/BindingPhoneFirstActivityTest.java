/*
 * Tests rebinding the phone across two screens: the first checks the current phone by SMS code and
 * starts the second, which binds a new phone; the result closes both, and the new phone then logs
 * in with the account's password.
 */
package com.caltalin.app.myInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.caltalin.app.Accounts;
import com.caltalin.app.Idle;
import com.caltalin.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/** Rebinding the phone: the old phone's code, then the new phone's code; both screens close. */
@RunWith(RobolectricTestRunner.class)
public class BindingPhoneFirstActivityTest {

    /**
     * Types the phone, requests a code, enters the code sent to that phone as read through
     * Accounts, and taps next.
     */
    private static void confirm(Activity screen, String phone) throws Exception {
        ((EditText) screen.findViewById(R.id.tel)).setText(phone);
        String before = Accounts.smsCode(phone);
        screen.findViewById(R.id.sendCode).performClick();
        ((EditText) screen.findViewById(R.id.inputCode)).setText(Accounts.newSmsCode(phone, before));
        screen.findViewById(R.id.next).performClick();
    }

    @Test
    public void phoneIsRebound() throws Exception {
        String old = Accounts.registerAndLogin();
        // nextInt(100000000) gives 0 to 99999999 and %08d pads it to eight digits, so 42 becomes
        // 13900000042, an eleven-digit number unlikely to be registered.
        String fresh = "139" + String.format("%08d", new Random().nextInt(100000000));
        BindingPhoneFirstActivity first = Robolectric.buildActivity(BindingPhoneFirstActivity.class).setup().get();
        // The first screen refuses a phone that is not the account's current one.
        confirm(first, fresh);
        Idle.until(() -> "原手机号不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("原手机号不正确", ShadowToast.getTextOfLatestToast());
        confirm(first, old);
        Intent[] next = new Intent[1];
        // getNextStartedActivity pops the intent, so the wait stores it for building the second
        // screen.
        Idle.until(() -> (next[0] = shadowOf(first).getNextStartedActivity()) != null);

        BindingPhoneSecondActivity second = Robolectric.buildActivity(BindingPhoneSecondActivity.class, next[0]).setup().get();
        assertEquals("请输入新手机号", ((EditText) second.findViewById(R.id.tel)).getHint().toString());
        confirm(second, fresh);
        Idle.until(second::isFinishing);
        // The second screen finishes with result code 22; passing that result back to the first
        // screen makes it finish too.
        assertEquals(22, shadowOf(second).getResultCode());
        shadowOf(first).receiveResult(next[0], 22, null);
        assertTrue(first.isFinishing());

        Map<String, String> user = new HashMap<>();
        user.put("username", fresh);
        user.put("password", Accounts.SEED_PASSWORD);
        // Logging out first means the login call carries no stored session; success shows the new
        // phone now signs in with the seed password.
        Accounts.loggedOut();
        assertTrue(Accounts.call("/index/login", user).getBoolean("success"));
    }
}
