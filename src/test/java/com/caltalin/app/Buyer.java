/*
 * Test helper that registers or logs in buyers against the test server and installs their session
 * the way the app does. It writes userId, nickname, identity, secretKey and phone into the
 * "userInfo" prefs. It also copies the user id, token id and AES key into matching static fields
 * of FinalValueTool, RequestHelper and AES. Every request goes through send, which wraps the body
 * in a TokenBean, encrypts that with a fixed key and posts it as the form field token. Before
 * login, bodies travel as plain text; after login, call encrypts them with the session key.
 */
package com.caltalin.app;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caltalin.app.test.TokenBean;
import com.caltalin.app.tools.FinalValueTool;
import com.tools.AES;

import butterknife.internal.DebouncingOnClickListener;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import request2.RequestHelper;

/** A buyer logged in through /index/login, kept as PassLoginActivity and indexActivity.onResume keep it. */
public class Buyer {
    /**
     * One client shared by every request of every Buyer.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();
    public final String phone;
    public final String userId;

    private Buyer(String phone, String userId) {
        this.phone = phone;
        this.userId = userId;
    }

    /** The seed user (pay password 123456, a wallet balance, default address 401, coupons 301 and 302). */
    public static Buyer seed() throws Exception {
        return login("13800138000");
    }

    /** A newly registered user (its SMS code read from the server log), logged in. */
    public static Buyer fresh() throws Exception {
        // A random eight-digit suffix after "137" gives an eleven-digit phone; for example,
        // nextInt returning 42 yields 13700000042. Repeated runs therefore rarely hit an existing
        // account.
        String phone = "137" + String.format("%08d", new Random().nextInt(100000000));
        Map<String, String> body = new HashMap<>();
        body.put("phone", phone);
        body.put("password", "abc12345");
        send("/user/phone/verify", body, "12345678", null, "AES_KEY_16_BYTES");
        String prefix = "SMS to " + phone + ": ";
        // Polls the server log up to 100 times, 50 ms apart, about five seconds in all, and stops
        // once a line for this phone has put its code into the body under "verify".
        for (int i = 0; i < 100 && !body.containsKey("verify"); i++, Thread.sleep(50)) {
            Files.readAllLines(Paths.get("target/server.log")).stream().filter(l -> l.startsWith(prefix))
                    .forEach(l -> body.put("verify", l.substring(prefix.length())));
        }
        send("/user/register", body, "12345678", null, "AES_KEY_16_BYTES");
        return login(phone);
    }

    /** Nobody logged in: the session indexActivity.onResume sets from empty prefs. */
    public static void none() {
        prefs().edit().clear().commit();
        // The chained assignments give all three classes' copies of each session value the same
        // value in one step.
        FinalValueTool.USERID = RequestHelper.userId = AES.USERID = "";
        FinalValueTool.TOKEN_ID = RequestHelper.tokenId = AES.defaultkey = "12345678";
        FinalValueTool.AESKEY = RequestHelper.aesKey = AES.defaultToke = AES.defaultTokes;
        // ButterKnife re-enables clicks on the looper, which an earlier test may have reset
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    private static android.content.SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
    }

    private static Buyer login(String phone) throws Exception {
        // Clears any earlier session first, so the login request itself is sent with the anonymous
        // token id and plain body.
        none();
        Map<String, String> user = new HashMap<>();
        user.put("username", phone);
        user.put("password", "abc12345");
        JSONObject reply = send("/index/login", user, "12345678", null, "AES_KEY_16_BYTES");
        // data2 holds two comma-separated parts: index 0 becomes identity and TOKEN_ID, and index
        // 1 becomes secretKey and AESKEY.
        String[] session = reply.getString("data2").split(",");
        JSONObject data = reply.getJSONObject("data");
        prefs().edit().putString("userId", data.getString("userId")).putString("nickname", data.getString("nickname"))
                .putString("identity", session[0]).putString("secretKey", session[1]).putString("phone", phone).commit();
        FinalValueTool.USERID = RequestHelper.userId = AES.USERID = data.getString("userId");
        FinalValueTool.TOKEN_ID = RequestHelper.tokenId = AES.defaultkey = session[0];
        FinalValueTool.AESKEY = RequestHelper.aesKey = AES.defaultToke = session[1];
        FinalValueTool.NAME = data.getString("nickname");
        FinalValueTool.Phone = phone;
        return new Buyer(phone, FinalValueTool.USERID);
    }

    private static JSONObject send(String path, Object body, String tokenId, String key, String replyKey) throws Exception {
        TokenBean bean = new TokenBean();
        bean.setToken_id(tokenId);
        // A null key sends the body as plain JSON text, as the anonymous calls do; otherwise the
        // body is encrypted with that key before going into the envelope.
        bean.setTxt(key == null ? JSON.toJSONString(body) : AES.encode(JSON.toJSONString(body), key));
        Request request = new Request.Builder().url(FinalValueTool.IP_PORT + path).post(new FormBody.Builder()
                .add("token", AES.encode(JSON.toJSONString(bean), "AES_KEY_16_BYTES")).build()).build();
        // The try-with-resources closes the response once its body has been read and decrypted.
        try (Response response = HTTP.newCall(request).execute()) {
            return JSON.parseObject(AES.decode(JSON.parseObject(response.body().string()).getString("token"), replyKey));
        }
    }

    public JSONObject call(String path, Object body) throws Exception {
        // Uses the installed session key in both directions, so it needs seed, fresh or a login to
        // have run first, with no call to none in between.
        return send(path, body, FinalValueTool.TOKEN_ID, FinalValueTool.AESKEY, FinalValueTool.AESKEY);
    }

    /** The row at position of list, laid out. */
    public static View row(RecyclerView list, int position) {
        // Forces a measure and layout at a fixed 480 by 2400 size so the list binds view holders
        // for its rows; a position outside that height has no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2400);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
