/*
 * Logs notification clicks and swipe-dismissals by matching the broadcast's action string. Any
 * other action is received and ignored.
 */
package com.evdatix.shopping;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evdatix.shopping.util.Logger;

public class NotificationBroadcastReceiver extends BroadcastReceiver {

    private final String tag = "NotificationBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (action.equals("com.evdatix.shopping.notification.click")) {
            Logger.logInfo(tag, "============ 点击 ：" + " " + action);
        } else if (action.equals("com.evdatix.shopping.notification.cancel")) {
            Logger.logInfo(tag, "============ 滑动 ：" + " " + action);
        }
    }
}
