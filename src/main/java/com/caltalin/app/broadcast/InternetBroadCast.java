/*
 * Receives broadcast intents but does nothing with them, because onReceive has an empty body.
 */
package com.caltalin.app.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InternetBroadCast extends BroadcastReceiver{


    public void onReceive(Context context, Intent intent) {
    }

}
