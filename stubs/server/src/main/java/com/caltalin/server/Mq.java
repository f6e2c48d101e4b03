// Stand-in for the app's backend: its side of the message broker (RabbitMQ, started by stubs/rabbitmq.sh).
package com.caltalin.server;

import com.google.gson.JsonObject;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Publishes what the app's two services consume: a personal message to the queue named after the
 * receiver's user id (default exchange), an announcement to the fanout exchange "announcement".
 * Declarations are the same as the app's, so either side may declare first. The body is the JSON of
 * the app's com.tools.msg, AES-encrypted with the key the services decode with.
 * Settings: mq.host / MQ_HOST (default 127.0.0.1), mq.port / MQ_PORT (default 5672).
 */
final class Mq {
    static final String USER = "YOUR_MQ_USERNAME";
    static final String PASSWORD = "YOUR_MQ_PASSWORD";
    static final String VHOST = "/MNWSAPP";
    static final String BODY_KEY = "YOUR_AES_KEY_16B";
    static final String ANNOUNCEMENT = "announcement";

    private final ConnectionFactory factory = new ConnectionFactory();
    private Connection connection;
    private Channel channel;

    Mq() {
        factory.setHost(setting("mq.host", "MQ_HOST", "127.0.0.1"));
        factory.setPort(Integer.parseInt(setting("mq.port", "MQ_PORT", "5672")));
        factory.setUsername(USER);
        factory.setPassword(PASSWORD);
        factory.setVirtualHost(VHOST);
    }

    private static String setting(String property, String env, String def) {
        String v = System.getProperty(property);
        if (v == null || v.isEmpty()) {
            v = System.getenv(env);
        }
        return v == null || v.isEmpty() ? def : v;
    }

    /** To the personal queue of userId (personaInfoService). */
    synchronized void toUser(int userId, JsonObject msg) throws IOException {
        String queue = String.valueOf(userId);
        Channel ch = channel();
        ch.queueDeclare(queue, false, false, false, null);
        ch.basicPublish("", queue, null, body(msg));
    }

    /** To every device's queue bound to the fanout exchange (notificationService). */
    synchronized void announce(JsonObject msg) throws IOException {
        Channel ch = channel();
        ch.exchangeDeclare(ANNOUNCEMENT, "fanout");
        ch.basicPublish(ANNOUNCEMENT, "", null, body(msg));
    }

    private static byte[] body(JsonObject msg) {
        return Crypto.encrypt(Reply.GSON.toJson(msg), BODY_KEY).getBytes(StandardCharsets.UTF_8);
    }

    private Channel channel() throws IOException {
        if (channel != null && channel.isOpen()) {
            return channel;
        }
        try {
            if (connection == null || !connection.isOpen()) {
                connection = factory.newConnection("backend stand-in");
            }
            channel = connection.createChannel();
            return channel;
        } catch (java.util.concurrent.TimeoutException e) {
            throw new IOException(e);
        }
    }
}
