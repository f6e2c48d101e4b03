/*
 * Logs users in to the server at FinalValueTool.IP_PORT and makes the app under test act as them.
 * It does this by writing the session into the "userInfo" preferences and into the static session
 * fields of FinalValueTool, RequestHelper and AES. call wraps a request in the app's two-layer AES
 * envelope and decodes the reply. fresh registers a new phone number and gets its SMS code from
 * the server log. The static view helpers lay lists out, simulate a pull-to-refresh and detect the
 * refreshing text. A login must come before any activity it should affect is built.
 */
package com.caltalin.app.myOrder;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caltalin.app.tools.FinalValueTool;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.tools.AES;

import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import request2.RequestHelper;

/** A user logged in on the server in stubs/server, stored as PassLoginActivity and indexActivity store it. */
public class TestUser {
    /**
     * Until login fills them, these defaults are the identity and key used for anonymous calls
     * such as login and register.
     */
    public String userId, identity = "12345678", secretKey = "TEMP_KEY_16BYTES";

    /** Seed user 13800138000 (userId 10001, pay password 123456, owns shop 1). */
    public static TestUser seed() throws Exception {
        return login("13800138000", "abc12345");
    }

    /** A newly registered user (phone with a random suffix; the SMS code is read from target/server.log). */
    public static TestUser fresh() throws Exception {
        // The suffix is 10000000 + [0, 89999999) truncated, which gives 10000000..99999998: always
        // eight digits and an 11-digit phone number.
        String phone = "139" + (10000000 + (int) (Math.random() * 89999999));
        TestUser anonymous = new TestUser();
        anonymous.call("/user/phone/verify", "phone", phone, "password", "abc12345");
        String code = null;
        // Polls the log up to 100 times, 50 ms apart, for about 5 s. The last matching line wins.
        // If none appears, the code stays null and registration is sent without it.
        for (int i = 0; i < 100 && code == null; i++) {
            List<String> log = Files.readAllLines(Paths.get("target/server.log"), StandardCharsets.UTF_8);
            for (String line : log) {
                if (line.startsWith("SMS to " + phone + ": ")) {
                    code = line.substring(line.indexOf(": ") + 2).trim();
                }
            }
            Thread.sleep(50);
        }
        anonymous.call("/user/register", "phone", phone, "password", "abc12345", "verify", code);
        return login(phone, "abc12345");
    }

    public static TestUser login(String phone, String password) throws Exception {
        JSONObject reply = new TestUser().call("/index/login", "username", phone, "password", password);
        TestUser u = new TestUser();
        u.userId = reply.getJSONObject("data").getString("userId");
        // data2 holds the identity and the key separated by a comma; a reply with no comma makes
        // the index 1 lookup throw.
        String[] session = reply.getString("data2").split(",");
        u.identity = session[0];
        u.secretKey = session[1];
        Context context = RuntimeEnvironment.getApplication();
        // clear() first removes keys left by an earlier user; commit writes synchronously, before
        // the statics are set.
        context.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().clear()
                .putString("userId", u.userId).putString("identity", u.identity)
                .putString("secretKey", u.secretKey).putString("phone", phone).commit();
        FinalValueTool.readUserInfo(context);
        // Both RequestHelper and AES keep their own copies of the session, so both are set;
        // otherwise requests made through either class would carry the previous user.
        RequestHelper.tokenId = AES.defaultkey = u.identity;
        RequestHelper.aesKey = AES.defaultToke = u.secretKey;
        RequestHelper.userId = AES.USERID = u.userId;
        return u;
    }

    /** Lays a list out 20000 px tall, so that all its rows exist. */
    public static <T extends View> T tall(T list) {
        // 480 by 20000 px, exactly, with no parent limiting the size.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        return list;
    }

    /** Pulls the list down from its top and lets go, as a finger does to refresh it. */
    public static void pullDown(XRecyclerView list) {
        long t = SystemClock.uptimeMillis();
        list.scrollToPosition(0);
        tall(list);
        // All events share one timestamp: a press at y 10, ten moves from 110 to 1010 in steps of
        // 100, and a release at 1010, which drags 1000 px down.
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int y = 110; y <= 1010; y += 100) {
            list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 1010, 0));
    }

    /** Whether a text in view says that it is refreshing (the pull-to-refresh header). */
    public static boolean refreshing(View view) {
        // Searches the view tree depth-first for a TextView with exactly this text.
        if (view instanceof TextView && "正在刷新...".equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (refreshing(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    /** Whether the server answers {userId} at path with success. */
    public boolean succeeds(String path) {
        try {
            // Checked exceptions are rethrown unchecked so the call can run inside an Idle.until
            // lambda.
            return call(path, "userId", userId).getBooleanValue("success");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Posts {key: value, ...} in the app's envelope as this user; returns the decoded reply. */
    public JSONObject call(String path, Object... keyValues) throws Exception {
        Map<String, Object> body = new HashMap<>();
        // The arguments are key/value pairs, with keys that must be Strings; an odd count throws
        // on the missing value.
        for (int i = 0; i < keyValues.length; i += 2) {
            body.put((String) keyValues[i], keyValues[i + 1]);
        }
        Map<String, Object> envelope = new HashMap<>();
        envelope.put("token_id", identity);
        // The body is encoded with this user's key and sent with the identity; the whole envelope
        // is then encoded with a fixed key and posted as form field "token".
        envelope.put("txt", AES.encode(JSON.toJSONString(body), secretKey));
        Request request = new Request.Builder().url(FinalValueTool.IP_PORT + path)
                .post(new FormBody.Builder().add("token", AES.encode(JSON.toJSONString(envelope), "AES_KEY_16_BYTES")).build())
                .build();
        // The reply's "token" field is decoded with this user's key; a reply without it, such as a
        // plain failure object, leaves token null before decoding.
        String token = JSON.parseObject(new OkHttpClient().newCall(request).execute().body().string()).getString("token");
        return JSON.parseObject(AES.decode(token, secretKey));
    }
}
