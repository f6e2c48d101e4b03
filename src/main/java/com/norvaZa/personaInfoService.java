package com.norvaZa;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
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
import java.util.concurrent.TimeoutException;

import org.greenrobot.eventbus.EventBus;

/**
 * mqService 接受信息
 */
public class personaInfoService extends Service  implements Runnable{
	SharedPreferences sharedPreferences;
	ConnectionFactory factory = null;
	Connection connection = null;
	Channel channel = null;
	InfoDaoimp infoDaoimp=null;
	Thread thread=null;//连接rabbitMq的线程,只开一个
	public static Class aClass;
	public static int length=0;
	//接收队列
	String userId = AES.USERID;
	String name="2";
	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			if (infoDaoimp!=null){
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
			e.printStackTrace();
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
		String connectionName="personaInfoService";
		Log.e("Service","personaInfoService"+userId);
		if (userId==null||userId.equals("")){
			connectionName="personaInfoService=================";
		}else {
			infoDaoimp=new InfoDaoimp(this);
			sharedPreferences = getSharedPreferences(userId,MODE_PRIVATE);
			if (userId!=null&&!userId.equals("")&&thread==null) {
				thread=new Thread(this);
	        	        thread.start();
			}
		}
		Log.e("Service",connectionName);
		return Service.START_STICKY;
	}
	@SuppressLint("HandlerLeak")
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message message) {
			switch (message.what){
				case 101:
					msg msgBean= (msg) message.obj;
					infoModel infoBean = new infoModel();
					Log.e("eeelll",msgBean.sendTime);
					infoBean.times= msgBean.sendTime;
					infoBean.sender = 1;
					if (msgBean.msssageType==4){
						infoBean.type=2;
						Log.e("eeee","||-----");
					}else {
						infoBean.type=1;
						Log.e("eeee","wwwwrrr"+msgBean.msssageType);
					}
					infoBean.who_name = String.valueOf(msgBean.senderId);
					infoBean.mq_name = msgBean.senderName;
					infoBean.NoticeTitle = msgBean.title;
					infoBean.contents = msgBean.content;
					infoBean.imgs = msgBean.chatImg;
					infoBean.phone = userId;
					infoDaoimp.insert(infoBean);
					int size = sharedPreferences.getInt(infoBean.who_name, 0);
					sharedPreferences.edit().putInt(infoBean.who_name, ++size).commit();
					infoBean.size = size;
					Log.e("sharedPreferences","sssssssssss"+infoBean.NoticeTitle);
					EventBus.getDefault().post(infoBean);
					if (personaInfoService.aClass!=null){
						NotificationUtils notificationUtils = new NotificationUtils(getApplicationContext());
						notificationUtils.sendNotification( infoBean.NoticeTitle,infoBean.contents, InfoActivity.class,infoBean.type==2?1:0);
					}
					break;
			}


		}
	};


	public void queueDeclare(final Channel channel) throws Exception {
		channel.queueDeclare(userId, false, false, false, null);
		channel.basicQos(1);
		Log.e("Delivery"," [x] Received ------1111--------'");
		System.out.println(" [x] Awaiting RPC requests");
		Consumer consumer = new DefaultConsumer(channel) {
			@Override
			public void handleDelivery(String consumerTag, Envelope envelope, AMQP.BasicProperties properties, byte[] body) throws IOException {
				Log.e("Delivery"," [x] Received ------ssss--------'");
					android.os.Message message=new android.os.Message();
				try{
					String text = new String(body, "UTF-8");
					String json = AES.decode(text, "YOUR_AES_KEY_16B");
					msg msgBean = new Gson().fromJson(json, msg.class);
					Log.e("Delivery",msgBean.toString());
					if (msgBean.msssageType==0&&msgBean.senderId!=0){
						msgBean.msssageType=4;
					}else {
						msgBean.msssageType=1;
					}
					message.what=101;
					message.obj=msgBean;
					handler.sendMessage(message);
					Log.e("Delivery",msgBean.toString());
				}catch (RuntimeException e){
					System.out.println(" [.] " + e.toString());
				}
				channel.basicAck(envelope.getDeliveryTag(), false);
			}
		};
		channel.basicConsume(userId, false, consumer);
	}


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
			queueDeclare(channel);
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
