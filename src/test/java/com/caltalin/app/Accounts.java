package com.caltalin.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caltalin.app.test.TokenBean;
import com.caltalin.app.tools.FinalValueTool;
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

/** Sessions on the server in stubs/server, stored as the login screens store them (prefs userInfo, FinalValueTool). */
public class Accounts {
    public static final String SEED_PHONE = "13800138000";
    public static final String SEED_PASSWORD = "abc12345";

    /** The last code the server "sent" to phone (lines "SMS to <phone>: <code>" of target/server.log). */
    public static String smsCode(String phone) throws Exception {
        String code = null;
        List<String> lines = Files.readAllLines(Paths.get("target", "server.log"), StandardCharsets.UTF_8);
        for (String line : lines) {
            if (line.startsWith("SMS to " + phone + ": ")) {
                code = line.substring(line.lastIndexOf(' ') + 1).trim();
            }
        }
        return code;
    }

    /** Waits until the server logs a code for phone other than before (the code read before asking). */
    public static String newSmsCode(String phone, String before) throws Exception {
        String[] code = new String[1];
        Idle.until(() -> {
            try {
                code[0] = smsCode(phone);
            } catch (Exception e) {
                return false;
            }
            return code[0] != null && !code[0].equals(before);
        });
        return code[0];
    }

    /** Posts body in the app's envelope: anonymous (plain txt) without a session, else with FinalValueTool's session. */
    public static JSONObject call(String path, Object body) throws Exception {
        boolean session = FinalValueTool.USERID != null && !FinalValueTool.USERID.isEmpty();
        TokenBean bean = new TokenBean();
        bean.setToken_id(session ? FinalValueTool.TOKEN_ID : "12345678");
        bean.setTxt(session ? AES.encode(JSON.toJSONString(body), FinalValueTool.AESKEY) : JSON.toJSONString(body));
        Request request = new Request.Builder().url(FinalValueTool.IP_PORT + path)
                .post(new FormBody.Builder().add("token", AES.encode(JSON.toJSONString(bean), "AES_KEY_16_BYTES")).build())
                .build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            String token = JSON.parseObject(response.body().string()).getString("token");
            return JSON.parseObject(AES.decode(token, session ? FinalValueTool.AESKEY : "AES_KEY_16_BYTES"));
        }
    }

    /** Registers a fresh phone with password abc12345 and logs it in; returns the phone. */
    public static String registerAndLogin() throws Exception {
        loggedOut();
        String phone = "139" + String.format("%08d", new Random().nextInt(100000000));
        Map<String, String> user = new HashMap<>();
        user.put("phone", phone);
        user.put("password", SEED_PASSWORD);
        user.put("verify", "");
        call("/user/phone/verify", user);
        user.put("verify", newSmsCode(phone, null));
        call("/user/register", user);
        login(phone, SEED_PASSWORD);
        return phone;
    }

    /** Logs in through /index/login and stores the session as PassLoginActivity does. */
    public static void login(String phone, String password) throws Exception {
        loggedOut();
        Map<String, String> user = new HashMap<>();
        user.put("username", phone);
        user.put("password", password);
        JSONObject reply = call("/index/login", user);
        JSONObject data = reply.getJSONObject("data");
        String[] session = reply.getString("data2").split(",");
        prefs().edit().putString("userId", data.getString("userId")).putString("nickname", data.getString("nickname"))
                .putString("createTime", data.getString("createTime")).putString("identity", session[0])
                .putString("secretKey", session[1]).putString("phone", phone).commit();
        FinalValueTool.readUserInfo(RuntimeEnvironment.getApplication());
    }

    /** No session: empty prefs and FinalValueTool's pre-login values. */
    public static void loggedOut() {
        prefs().edit().clear().commit();
        FinalValueTool.readUserInfo(RuntimeEnvironment.getApplication());
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
    }
}
