package com.norvaZa;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.TelriZa.InfoActivity;
import com.google.gson.Gson;
import com.ralviVio.InfoDaoimp;
import com.ralviVio.infoModel;
import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.Consumer;
import com.rabbitmq.client.DefaultConsumer;
import com.rabbitmq.client.Envelope;
import com.tools.AES;
import com.tools.NotificationUtils;
import com.tools.msg;

import java.io.IOException;
import java.util.Date;
import java.util.concurrent.TimeoutException;

import org.greenrobot.eventbus.EventBus;

/**
 * 全局RabbitMQ服务,监听全局广播
 *
 */
public class notificationService extends Service implements Runnable {
  public static int length=0;
	SharedPreferences sharedPreferences;
	ConnectionFactory factory = null;
	Connection connection = null;
	Channel channel = null;
	InfoDaoimp infoDaoimp = null;
	Thread thread = null;//连接rabbitMq的线程,只开一个
	String exchange = "announcement";//交换机名称
	 String userId = AES.USERID == null ? "100010" : AES.USERID;
	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			if (infoDaoimp != null) {
				infoDaoimp.close();
			}
			//关闭连接要走网络,不能在主线程里做
			new Thread(() -> {
				try {
					if (channel!=null) {
						channel.close();
					}
					if (connection!=null) {
						connection.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}).start();
		} catch (Exception e) {
			try {
				infoDaoimp.close();
				channel.close();
				connection.close();
			} catch (Exception e1) {

			}


		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.e("Service","notificationService");
		if (userId==null||userId.equals("")){
			TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(this.TELEPHONY_SERVICE);
			int permissionCheck = ActivityCompat.checkSelfPermission(notificationService.this,
					Manifest.permission.READ_PHONE_STATE);
			if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
				return Service.START_STICKY;
			}
			userId=null;
			userId = telephonyManager.getDeviceId();
			sharedPreferences = getSharedPreferences(userId, MODE_PRIVATE);
			infoDaoimp = new InfoDaoimp(this);
		}else {
			sharedPreferences = getApplication().getSharedPreferences(userId, MODE_PRIVATE);
			infoDaoimp = new InfoDaoimp(this);

		}
		if (userId!=null&&!userId.equals("")){
			Log.e("Service","notificationService"+userId);
			if (userId!=null&&!userId.equals("")&&thread==null) {
				thread = new Thread(this);
				thread.start();
			}
		}

		return Service.START_STICKY;
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
				case 1:
					msg msgBean = (msg) message.obj;
					infoModel infoBean = new infoModel();
					infoBean.times = new Date().getTime()+"";
					infoBean.sender = 1;
					if (msgBean.msssageType == 4) {
						infoBean.type = 2;
					} else {
						infoBean.type = 1;
					}
					infoBean.who_name = String.valueOf(msgBean.senderId);
					infoBean.mq_name = msgBean.senderName;
					infoBean.NoticeTitle = msgBean.title;
					infoBean.contents = msgBean.content;
					infoBean.imgs = msgBean.chatImg;
					infoBean.phone = userId;//登录用户名
					infoDaoimp.insert(infoBean);
					int size = sharedPreferences.getInt(infoBean.who_name, 0);
					sharedPreferences.edit().putInt(infoBean.who_name, ++size).commit();
					infoBean.size = size;
					Log.e("---sss","88888");
					EventBus.getDefault().post(infoBean);
					if (personaInfoService.aClass != null) {
						NotificationUtils notificationUtils = new NotificationUtils(getApplicationContext());
						notificationUtils.sendNotification(infoBean.NoticeTitle, infoBean.contents, InfoActivity.class, infoBean.type == 2 ? 1 : 0);
					}
					break;
			}

		}
	};

	public void exchangeDeclare(Channel channel, final String exchangeName, final String queueName) throws Exception {
		channel.exchangeDeclare("announcement", "fanout");
		AMQP.Queue.DeclareOk result = channel.queueDeclare(queueName, true, false, false, null);
		String queue = result.getQueue();
		channel.queueBind(queue, "announcement", "");
		//创建回调接口
		Log.e("Service","notificationService"+"-----");
		Consumer consumer = new DefaultConsumer(channel) {
			@Override
			public void handleDelivery(String consumerTag, Envelope envelope, AMQP.BasicProperties properties, byte[] body) throws IOException {
				String text = new String(body, "UTF-8");

				Log.e("Delivery", "---111=----" + text);
				String json = AES.decode(text, "YOUR_AES_KEY_16B");
				msg msgBean = new Gson().fromJson(json, msg.class);
				Log.e("Delivery", "-------" + msgBean.toString());
				android.os.Message message = new android.os.Message();
				message.what = 1;
				message.obj = msgBean;
				handler.sendMessage(message);
				Log.e("Delivery", "--" + msgBean.toString());
			}
		};
		channel.basicConsume(queue, true, consumer);
	}
	//连接rabbitMq

	@Override
	public void run() {
		factory = new ConnectionFactory();
		factory.setHost(System.getProperty("mq.host", "203.0.113.10"));
		factory.setPort(Integer.getInteger("mq.port", 5672));
		factory.setUsername("YOUR_MQ_USERNAME");
		factory.setPassword("YOUR_MQ_PASSWORD");
		factory.setVirtualHost("/MNWSAPP");
		try {
			connection = factory.newConnection();
			channel = connection.createChannel();
			exchangeDeclare(channel, exchange, "mnw"+userId);
		} catch (IOException e) {
			Log.w("Exception",e);
			e.printStackTrace();
		} catch (TimeoutException e) {
			Log.w("Exception",e);
			e.printStackTrace();
		} catch (Exception e) {
			Log.w("Exception",e);
			e.printStackTrace();
		}


	}

}
