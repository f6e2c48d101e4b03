package com.caltalin.app;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caltalin.app.test.TokenBean;
import com.caltalin.app.tools.FinalValueTool;
import com.google.gson.Gson;
import com.tools.AES;

import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import request2.RequestHelper;

/**
 * A buyer logged in through the server (/index/login), stored in prefs userInfo as PassLoginActivity
 * stores it, and made the current session as indexActivity.onResume does.
 */
public class Buyer {
    private static final OkHttpClient HTTP = new OkHttpClient();
    public final String phone;
    public final String userId;

    private Buyer(String phone, String userId) {
        this.phone = phone;
        this.userId = userId;
    }

    /** The seed user 13800138000 (pay password 123456, a wallet balance, address 401, coupons 301/302). */
    public static Buyer seed() throws Exception {
        return login("13800138000", "abc12345");
    }

    /** Nobody logged in: the session indexActivity.onResume sets from empty prefs. */
    public static void none() {
        RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().clear().commit();
        FinalValueTool.USERID = RequestHelper.userId = AES.USERID = "";
        FinalValueTool.TOKEN_ID = RequestHelper.tokenId = AES.defaultkey = "12345678";
        FinalValueTool.AESKEY = RequestHelper.aesKey = AES.defaultToke = AES.defaultTokes;
    }

    /** A newly registered user (code read from the server log), logged in. */
    public static Buyer fresh() throws Exception {
        String phone = "137" + String.format("%08d", new Random().nextInt(100000000));
        Map<String, String> body = new HashMap<>();
        body.put("phone", phone);
        body.put("password", "abc12345");
        anonymous("/user/phone/verify", body);
        String code = null;
        for (int i = 0; i < 100 && code == null; i++) {
            List<String> log = Files.readAllLines(Paths.get("target/server.log"), StandardCharsets.UTF_8);
            for (String line : log) {
                if (line.startsWith("SMS to " + phone + ": ")) {
                    code = line.substring(line.lastIndexOf(' ') + 1);
                }
            }
            Thread.sleep(50);
        }
        body.put("verify", code);
        anonymous("/user/register", body);
        return login(phone, "abc12345");
    }

    private static JSONObject anonymous(String path, Object body) throws Exception {
        TokenBean bean = new TokenBean();
        bean.setToken_id("12345678");
        bean.setTxt(JSON.toJSONString(body));
        return JSON.parseObject(AES.decode(post(path, AES.encode(JSON.toJSONString(bean), "AES_KEY_16_BYTES")), "AES_KEY_16_BYTES"));
    }

    private static String post(String path, String token) throws Exception {
        Request request = new Request.Builder().url(FinalValueTool.IP_PORT + path)
                .post(new FormBody.Builder().add("token", token).build()).build();
        try (Response response = HTTP.newCall(request).execute()) {
            return JSON.parseObject(response.body().string()).getString("token");
        }
    }

    private static Buyer login(String phone, String password) throws Exception {
        Map<String, String> user = new HashMap<>();
        user.put("username", phone);
        user.put("password", password);
        JSONObject reply = anonymous("/index/login", user);
        String[] session = reply.getString("data2").split(",");
        String userId = reply.getJSONObject("data").getString("userId");
        RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
                .putString("userId", userId).putString("identity", session[0]).putString("secretKey", session[1])
                .putString("nickname", reply.getJSONObject("data").getString("nickname")).putString("phone", phone)
                .commit();
        FinalValueTool.USERID = userId;
        FinalValueTool.TOKEN_ID = session[0];
        FinalValueTool.AESKEY = session[1];
        FinalValueTool.NAME = reply.getJSONObject("data").getString("nickname");
        FinalValueTool.Phone = phone;
        RequestHelper.tokenId = session[0];
        RequestHelper.aesKey = session[1];
        RequestHelper.userId = userId;
        AES.USERID = userId;
        AES.defaultkey = session[0];
        AES.defaultToke = session[1];
        return new Buyer(phone, userId);
    }

    /** Posts body in this session as en_Coder.thearss does; returns the decoded reply. */
    public JSONObject call(String path, Object body) throws Exception {
        TokenBean bean = new TokenBean();
        bean.setToken_id(FinalValueTool.TOKEN_ID);
        bean.setTxt(AES.encode(new Gson().toJson(body), FinalValueTool.AESKEY));
        return JSON.parseObject(AES.decode(post(path, AES.encode(new Gson().toJson(bean), "AES_KEY_16_BYTES")), FinalValueTool.AESKEY));
    }
}
