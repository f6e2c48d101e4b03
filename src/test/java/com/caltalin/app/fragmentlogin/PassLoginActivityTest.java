/*
 * Tests the password login screen. A correct login finishes it, starts the home activity and
 * stores a session; the stored identity and AES key are then copied into FinalValueTool and used
 * directly through en_Coder to prove the server accepts them. A wrong password leaves the screen
 * open with the server's message, and badly formed input is refused locally with numbered toasts.
 */
package com.caltalin.app.fragmentlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.caltalin.app.Idle;
import com.caltalin.app.R;
import com.caltalin.app.index.indexActivity;
import com.caltalin.app.tools.FinalValueTool;
import com.caltalin.app.tools.en_Coder;
import com.tools.AES;
import com.zhy.http.okhttp.callback.StringCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import okhttp3.Call;

/** Password login against the server in stubs/server (seed user 13800138000 / abc12345). */
@RunWith(RobolectricTestRunner.class)
public class PassLoginActivityTest {

    /**
     * Builds a fresh activity on each call, fills both fields and taps login; since the request is
     * asynchronous, callers wait for the outcome themselves.
     */
    private PassLoginActivity login(String phone, String password) {
        PassLoginActivity activity = Robolectric.buildActivity(PassLoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.inputTelTv)).setText(phone);
        ((EditText) activity.findViewById(R.id.inputPassWordTv)).setText(password);
        activity.findViewById(R.id.login).performClick();
        return activity;
    }

    @Test
    public void loginStoresTheSessionTheServerIssued() throws Exception {
        PassLoginActivity activity = login("13800138000", "abc12345");
        Idle.until(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(indexActivity.class.getName(), next.getComponent().getClassName());

        // userInfo is the private preferences file the login writes, and its userId and phone come
        // from the server's reply.
        SharedPreferences prefs = activity.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        assertEquals("10001", prefs.getString("userId", null));
        assertEquals("13800138000", prefs.getString("phone", null));
        // the stored session opens a session call on the server
        FinalValueTool.TOKEN_ID = prefs.getString("identity", null);
        FinalValueTool.AESKEY = prefs.getString("secretKey", null);
        // The one-element array lets the anonymous callback hand back its result; the wait below
        // polls it until onResponse or onError sets it.
        final String[] reply = new String[1];
        en_Coder.post(Collections.singletonMap("userId", "10001"), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                reply[0] = "error";
            }

            @Override
            public void onResponse(String response, int id) {
                // The reply's token field is AES-encrypted, so it is decoded with the key taken
                // from preferences before its success flag is read.
                reply[0] = AES.decode(JSON.parseObject(response).getString("token"), FinalValueTool.AESKEY);
            }
        }, FinalValueTool.IP_PORT + "/user/selectUserInfo");
        Idle.until(() -> reply[0] != null);
        // reply[0] is also the assertion message, so the decoded server answer appears if success
        // is false.
        assertTrue(reply[0], JSON.parseObject(reply[0]).getBoolean("success"));
    }

    @Test
    public void wrongPasswordShowsTheServerMessage() throws Exception {
        PassLoginActivity activity = login("13800138000", "abc99999");
        Idle.until(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // A refused login leaves the activity open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void malformedInputIsRefusedBeforeAsking() {
        // The number in each toast shows which check refused the input: 1 for an empty phone, 2
        // for a ten-digit phone, 3 for a phone or password of the wrong form. The toasts are read
        // without waiting because they appear within the click.
        login("", "abc12345");
        assertEquals("请正确填写信息1", ShadowToast.getTextOfLatestToast());
        login("1380013800", "abc12345");
        assertEquals("请正确填写信息2", ShadowToast.getTextOfLatestToast());
        // an invalid phone or an all-digit / all-letter password is refused on its own
        login("12345678901", "abc12345");
        assertEquals("请正确填写信息3", ShadowToast.getTextOfLatestToast());
        login("13800138000", "abcdefgh");
        assertEquals("请正确填写信息3", ShadowToast.getTextOfLatestToast());
    }
}
