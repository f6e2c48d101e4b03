/*
 * Builds and posts one notification that opens a given activity when tapped, carrying a page
 * number to it. sendNotification wraps the target in a PendingIntent. On Android O and later it
 * registers a high-importance channel and builds with the platform builder tied to that channel
 * id. On older versions it uses the support-library compat builder with no channel. Both paths
 * post through the same lazily fetched NotificationManager under the fixed id 1, so each new
 * notification replaces the one still showing.
 */
package com.tools;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;

import com.bririvex.app.messageslist.R;

public class NotificationUtils extends ContextWrapper {
    /**
     * Null until the first getManager call, then reused for every later post.
     */
    private NotificationManager manager;

    /**
     * Serves as both the channel id and the builder's channel id; on O and later the two must
     * match or the notification has no channel to appear in.
     */
    public final static String id = "channel_1";
    public final static String name = "channel_name_1";

    public NotificationUtils(Context base) {
        super(base);
    }


    private android.app.NotificationManager getManager() {
        if (manager == null) {
            manager = (android.app.NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }

    /**
     * Below O the channel stays null and nothing is registered, since channels do not exist there.
     */
    public void createNotificationChannel() {
        NotificationChannel channel = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getManager().createNotificationChannel(channel);
        }
    }

    /**
     * Relies on createNotificationChannel having run first, which sendNotification does just
     * before calling this.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public Notification.Builder getChannelNotification(String title, String msg, PendingIntent pendingIntent) {
        return new Notification.Builder(getApplicationContext(), id)
                .setContentTitle(title)
                .setContentText(msg)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setSmallIcon(R.drawable.logo)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);// 点击后Intent
    }

    /**
     * Pre-O path: the compat builder gets no channel id because older versions have no channels.
     */
    public NotificationCompat.Builder getNotification_25(String title, String msg, PendingIntent intent) {
        return new NotificationCompat.Builder(getApplicationContext())
                .setContentTitle(title)
                .setContentText(msg)
                .setSmallIcon(R.drawable.logo)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setAutoCancel(true)
                .setContentIntent(intent);
    }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its extras,
     * so tapping opens the target with the latest page.
     */
    public void sendNotification(String title, String msg, Class sendTo, int page) {
        // The target activity receives page as the "index" extra.
        PendingIntent pendingIntent = PendingIntent.getActivity(NotificationUtils.this, 0,
                new Intent(NotificationUtils.this, sendTo)
                        .putExtra("index", page), PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
            Notification.Builder builder = getChannelNotification(title, msg, pendingIntent);
            notification = builder.build();
        } else {
            NotificationCompat.Builder builder = getNotification_25(title, msg, pendingIntent);
            notification = builder.build();
        }
        // The fixed id 1 means only one notification from this class is ever visible at a time.
        getManager().notify(1, notification);
    }

}
