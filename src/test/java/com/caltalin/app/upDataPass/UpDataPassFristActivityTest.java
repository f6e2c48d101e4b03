package com.caltalin.app.upDataPass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.caltalin.app.Accounts;
import com.caltalin.app.Idle;
import com.caltalin.app.R;
import com.caltalin.app.fragmentlogin.PassLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
        String before = Accounts.smsCode(phone);
        first.findViewById(R.id.sendCode).performClick();
        ((EditText) first.findViewById(R.id.inputCode)).setText(Accounts.newSmsCode(phone, before));
        first.findViewById(R.id.next).performClick();
        Intent[] next = new Intent[1];
        Idle.until(() -> (next[0] = shadowOf(first).getNextStartedActivity()) != null);
        assertEquals(UpDataPassSecondActivity.class.getName(), next[0].getComponent().getClassName());

        UpDataPassSecondActivity second = Robolectric.buildActivity(UpDataPassSecondActivity.class, next[0]).setup().get();
        EditText newPass = second.findViewById(R.id.newPass);
        EditText okPass = second.findViewById(R.id.okPass);
        newPass.setText("xyz98765");
        okPass.setText("xyz98766");
        second.findViewById(R.id.ok).performClick();
        assertEquals("两次密码不相同", ShadowToast.getTextOfLatestToast());
        okPass.setText("xyz98765");
        second.findViewById(R.id.ok).performClick();
        Idle.until(() -> shadowOf(second).peekNextStartedActivity() != null);
        assertEquals(PassLoginActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        assertTrue(second.isFinishing() && first.isFinishing());
        assertFalse(Accounts.prefs().contains("identity"));

        Map<String, String> user = new HashMap<>();
        user.put("username", phone);
        user.put("password", "xyz98765");
        assertTrue(Accounts.call("/index/login", user).getBoolean("success"));
    }
}
