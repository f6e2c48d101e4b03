/*
 * Opens and closes one connection and channel to a message queue server, all on one background
 * thread. Tasks run in the order they are submitted, so a close queued after connect sees the
 * connection and channel that connect set.
 */
package com.QueueSender;

import android.util.Log;

import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 聊天界面的消息队列（RabbitMQ）连接：connect() 连上服务器并打开通道，close() 关闭。
 * 连接参数和 com.norvaZa 的两个服务一样；都在后台线程按顺序执行（不能在主线程访问网络）
 */
public class QueueSenderApp {
    ConnectionFactory factory = null;
    Connection connection = null;
    Channel channel = null;
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    public void connect() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                factory = new ConnectionFactory();
                // Host and port come from system properties when set, and fall back to the literal
                // defaults otherwise.
                factory.setHost(System.getProperty("mq.host", "203.0.113.10"));
                factory.setPort(Integer.getInteger("mq.port", 5672));
                factory.setUsername("YOUR_MQ_USERNAME");
                factory.setPassword("YOUR_MQ_PASSWORD");
                factory.setVirtualHost("/MNWSAPP");
                try {
                    connection = factory.newConnection();
                    channel = connection.createChannel();
                } catch (Exception e) {
                    Log.w("Exception", e);
                }
            }
        });
    }

    public void close() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (channel != null) {
                        channel.close();
                    }
                    if (connection != null) {
                        connection.close();
                    }
                } catch (Exception e) {
                    Log.w("Exception", e);
                }
            }
        });
        // The close task queued just before still runs after shutdown, but the object can't be
        // reused: the executor rejects a later connect.
        executor.shutdown();
    }
}
