/*
 * Gives the tests a live counterpart to the app. It registers and logs in fresh users on the test
 * server over HTTP, installs one of them as the app's session, and sends chat messages as that
 * user. It also writes operator commands to the server's input file, polls the RabbitMQ broker for
 * queue consumers, and walks view trees to check what a screen shows. Every HTTP call goes through
 * post, which wraps the body in an encrypted token envelope and decrypts the reply. newUser has to
 * run before signIn or talk, because both need the ids and session key it returns.
 */
package com.norvaZa;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caltalin.app.tools.FinalValueTool;
import com.caltalin.app.tools.en_Coder;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.tools.AES;

import e.a.a.e_2;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.Random;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The other side of the message centre's tests: users on the server, the operator's console, the broker; and what its screens show. */
public final class Live {
    /**
     * One client is shared by every post call, and each call blocks through execute until the
     * reply arrives.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();
    /**
     * Encrypts the outer envelope of every request, and decrypts the replies to calls made without
     * a session.
     */
    private static final String KEY = "AES_KEY_16_BYTES";

    /** One user on the server: id, nickname and a session. */
    public static final class User {
        /**
         * identity and secretKey are the two comma-separated parts of the login reply's data2.
         * identity is sent as token_id, and secretKey encrypts the inner text of each call.
         */
        public String userId, nickname, identity, secretKey;
    }

    /**
     * Without a session, the body itself becomes the token. With a session, the body's JSON is
     * encrypted with secretKey under "txt", next to token_id. Either way the token is encrypted
     * with KEY and sent as form field "token". The reply's "token" field is decrypted with KEY
     * when there is no session, and with the session key otherwise. Network, parse and decrypt
     * failures are thrown to the caller.
     */
    private static JSONObject post(String path, Object body, User session) throws Exception {
        String txt = JSON.toJSONString(body);
        JSONObject token = session == null ? JSON.parseObject(txt) : new JSONObject();
        if (session != null) {
            token.put("token_id", session.identity);
            token.put("txt", en_Coder.encrypt(txt, session.secretKey));
        }
        Request request = new Request.Builder().url(FinalValueTool.IP_PORT + path)
                .post(new FormBody.Builder().add("token", en_Coder.encrypt(token.toJSONString(), KEY)).build()).build();
        String reply = JSON.parseObject(HTTP.newCall(request).execute().body().string()).getString("token");
        return JSON.parseObject(en_Coder.decrypt(reply, session == null ? KEY : session.secretKey));
    }

    /** A user registered now (its phone is new), logged in. */
    public static User newUser() throws Exception {
        // Eight random digits are zero-padded after the prefix. For example, nextInt giving 4217
        // yields a phone ending in 00004217, so every phone has 11 digits.
        String phone = "139" + String.format("%08d", new Random().nextInt(100000000));
        JSONObject form = new JSONObject();
        form.put("phone", phone);
        form.put("password", "abc12345");
        // Asks the server for a verification code. The server logs it as a line "SMS to <phone>:
        // <code>", and the loop below reads that line back.
        post("/user/phone/verify", form, null);
        String code = null;
        // Rereads the whole log up to 50 times, 100 ms apart (about 5 seconds). If the line never
        // appears, code stays null when it goes into the register form.
        for (int i = 0; code == null && i < 50; i++) {
            List<String> log = Files.readAllLines(Paths.get("target/server.log"), StandardCharsets.UTF_8);
            for (String line : log) {
                if (line.startsWith("SMS to " + phone + ": ")) {
                    // The code is everything after the first ": ", trimmed; a later matching line
                    // overwrites an earlier one.
                    code = line.substring(line.indexOf(": ") + 2).trim();
                }
            }
            Thread.sleep(100);
        }
        form.put("verify", code);
        post("/user/register", form, null);
        // The same form is reused for login, which takes username instead of phone, so the old
        // fields are cleared first.
        form.clear();
        form.put("username", phone);
        form.put("password", "abc12345");
        JSONObject login = post("/index/login", form, null);
        User u = new User();
        u.userId = login.getJSONObject("data").getString("userId");
        u.nickname = login.getJSONObject("data").getString("nickname");
        // data2 is split as "identity,key": index 0 is the identity and index 1 is the session
        // key.
        u.identity = login.getString("data2").split(",")[0];
        u.secretKey = login.getString("data2").split(",")[1];
        return u;
    }

    /** Makes u the app's user: the userInfo prefs PassLoginActivity writes, and what indexActivity.onResume sets from them. */
    public static void signIn(Context context, User u) {
        // commit writes synchronously, so the prefs are in place before any activity or service
        // started afterwards reads them.
        context.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("userId", u.userId)
                .putString("nickname", u.nickname).putString("identity", u.identity)
                .putString("secretKey", u.secretKey).commit();
        // The session lives in static fields of both FinalValueTool and AES, and each pair gets
        // the same value. identity goes to TOKEN_ID and defaultkey, and secretKey goes to AESKEY
        // and defaultToke.
        FinalValueTool.USERID = AES.USERID = u.userId;
        FinalValueTool.NAME = AES.name = u.nickname;
        FinalValueTool.TOKEN_ID = AES.defaultkey = u.identity;
        FinalValueTool.AESKEY = AES.defaultToke = u.secretKey;
        // The head image is emptied, so a value left by an earlier user is not kept.
        FinalValueTool.HEAD_IMG = AES.HEAD_IMG = "";
    }

    /** A chat message from u to targetId, sent as the chat screen does (POST /user/shop/talk). */
    public static JSONObject talk(User u, String targetId, String text) throws Exception {
        JSONObject msg = new JSONObject();
        msg.put("content", text);
        msg.put("senderName", u.nickname);
        // Both ids are sent as numbers, so they must be decimal integer strings; otherwise
        // Integer.valueOf throws NumberFormatException.
        msg.put("senderId", Integer.valueOf(u.userId));
        msg.put("targetId", Integer.valueOf(targetId));
        // The send time is the epoch time in milliseconds, as a string.
        msg.put("sendTime", String.valueOf(System.currentTimeMillis()));
        // The message is posted with u's own session, so the server sees u as its sender.
        return post("/user/shop/talk", msg, u);
    }

    /** Whether view, or a view inside it, is a text saying text. */
    public static boolean shows(View view, String text) {
        // Depth-first search for an exact match of the whole text, stopping at the first hit. text
        // must not be null.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether view, or a view inside it, is an unread badge that is shown. */
    public static boolean badged(View view) {
        // A view of type e_2 decides the answer by its own visibility alone, and its children are
        // not searched.
        if (view instanceof e_2) {
            return view.getVisibility() == View.VISIBLE;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (badged(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The server operator's console command (stubs/with-server.sh makes target/server.in its input). */
    public static void announce(String title, String content) throws Exception {
        // Appends one line per call, so earlier commands stay in place. Because APPEND is given
        // without CREATE, the file must already exist.
        Files.write(Paths.get("target/server.in"), ("announce " + title + " | " + content + "\n").getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.APPEND);
    }

    private static Connection connect() throws Exception {
        ConnectionFactory factory = new ConnectionFactory();
        // Host and port come from the system properties mq.host and mq.port. Integer.getInteger
        // returns null when mq.port is unset, and unboxing that null into setPort throws.
        factory.setHost(System.getProperty("mq.host"));
        factory.setPort(Integer.getInteger("mq.port"));
        factory.setUsername("YOUR_MQ_USERNAME");
        factory.setPassword("YOUR_MQ_PASSWORD");
        factory.setVirtualHost("/MNWSAPP");
        return factory.newConnection();
    }

    /** Waits until a service consumes from queue (announcements reach only the queues bound at that time). */
    public static void awaitConsumer(String queue) throws Exception {
        // Polls up to 100 times, 100 ms apart (about 10 seconds), on one connection that
        // try-with-resources closes. While the queue does not exist yet, queueDeclarePassive
        // throws IOException, which is swallowed so the loop tries again. A failed passive declare
        // closes its channel, so a new channel is opened each round.
        try (Connection connection = connect()) {
            for (int i = 0; i < 100; i++) {
                Channel channel = connection.createChannel();
                try {
                    if (channel.queueDeclarePassive(queue).getConsumerCount() > 0) {
                        return;
                    }
                    channel.close();
                } catch (java.io.IOException noQueueYet) {
                }
                Thread.sleep(100);
            }
        }
        // Reached only when all 100 attempts pass without a consumer.
        throw new AssertionError("nobody consumes from " + queue);
    }

    /** Waits until nobody consumes from queue any more (a stopped service has let it go). */
    public static void awaitNoConsumer(String queue) throws Exception {
        try (Connection connection = connect()) {
            for (int i = 0; i < 100; i++) {
                Channel channel = connection.createChannel();
                // Here an IOException from a missing queue is not caught, so it ends the wait by
                // propagating.
                if (channel.queueDeclarePassive(queue).getConsumerCount() == 0) {
                    return;
                }
                channel.close();
                Thread.sleep(100);
            }
        }
        throw new AssertionError("still consumed: " + queue);
    }
}
