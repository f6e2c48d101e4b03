// Stand-in for the app's backend: chat messages, announcements and feedback (the message centre).
package com.caltalin.server;

import com.google.gson.JsonObject;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Endpoints of the message centre, and the operator's console: a line
 * {@code announce <title> | <content>} (or {@code announce <content>}) on the server's standard
 * input sends an announcement to every device. Chat messages and announcements go out through the
 * message broker (Mq) in the shape of the app's com.tools.msg.
 */
final class MessageApi {
    static final int CHAT = 0, ANNOUNCEMENT = 1;

    private final State s;
    private final Mq mq = new Mq();

    MessageApi(State s) {
        this.s = s;
    }

    void addTo(Server server) {
        server.route("/user/shop/talk", true, this::talk);
        Thread console = new Thread(this::console, "console");
        console.setDaemon(true);
        console.start();
    }

    /** com.tools.msg {content, senderName, senderId, targetId, targetName, chatImg, sendTime}: to the receiver's queue. */
    Reply talk(Req r) throws Exception {
        String content = r.str("content");
        State.User target = s.users.get(r.integer("targetId", 0));
        if (content == null || content.trim().isEmpty()) {
            return Reply.fail("消息不能为空");
        }
        if (target == null) {
            return Reply.fail("对方不存在");
        }
        if (target.userId == r.user.userId) {
            return Reply.fail("不能给自己发消息");
        }
        String time = r.str("sendTime");
        State.Message m = record(CHAT, r.user.userId, target.userId, r.user.nickname, content,
                time != null && time.matches("\\d{1,18}") ? Long.parseLong(time) : System.currentTimeMillis());
        JsonObject msg = msg(m, r.user.nickname, r.user.avatar == null ? null : r.url(r.user.avatar));
        msg.addProperty("targetId", target.userId);
        msg.addProperty("targetName", target.nickname);
        mq.toUser(target.userId, msg);
        return Reply.ok();
    }

    /** Sends an announcement to every device (notificationService); used by the console. */
    void announce(String title, String content) throws Exception {
        State.Message m;
        synchronized (s) {
            m = record(ANNOUNCEMENT, 0, 0, title, content, System.currentTimeMillis());
        }
        JsonObject msg = msg(m, "系统公告", null);
        msg.addProperty("msssageType", ANNOUNCEMENT);
        mq.announce(msg);
        System.out.println("announcement " + m.chatId + " sent: " + title + " | " + content);
    }

    private State.Message record(int type, int senderId, int targetId, String title, String content, long time) {
        State.Message m = new State.Message();
        m.chatId = s.newId();
        m.type = type;
        m.senderId = senderId;
        m.targetId = targetId;
        m.title = title;
        m.content = content;
        m.sendTime = time;
        s.messages.add(m);
        return m;
    }

    /** The app's com.tools.msg (createTime left out: the app's Gson reads it as a Date). */
    private static JsonObject msg(State.Message m, String senderName, String chatImg) {
        return Reply.obj("chatId", m.chatId, "title", m.title, "content", m.content, "senderName", senderName,
                "senderId", m.senderId, "chatImg", chatImg, "sendTime", String.valueOf(m.sendTime),
                "msssageType", CHAT);
    }

    private void console() {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty()) {
                    continue;
                }
                if (!line.startsWith("announce ")) {
                    System.out.println("console: announce <title> | <content>   (or: announce <content>)");
                    continue;
                }
                String text = line.substring("announce ".length()).trim();
                int bar = text.indexOf('|');
                String title = bar < 0 ? "系统公告" : text.substring(0, bar).trim();
                String content = bar < 0 ? text : text.substring(bar + 1).trim();
                try {
                    announce(title, content);
                } catch (Exception e) {
                    System.out.println("announcement not sent: " + e);
                }
            }
        } catch (Exception e) {
            System.out.println("console closed: " + e);
        }
    }
}
