/*
 * Dispatches the SDK's notification broadcasts by action. Cancel removes the notification whose id
 * is in nid, an action click is logged, and every other action opens the notification.
 */
package io.zalvitra.message.csap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationManagerCompat;

import push.intent.NotificationUtils;

/**
 * Receives the SDK's notification intents: cancel, action button click, and notification tap.
 */
public class ZalvitraFirebaseReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // String.valueOf turns a null action into the text null, so the switch never gets null and
        // such an intent reaches the default branch.
        String action = String.valueOf(intent.getAction());
        switch (action) {
            case "io.zalvitra.action.CANCEL_NOTIFICATION":
                NotificationManagerCompat.from(context).cancel(intent.getIntExtra("nid", 0));
                break;
            case "io.zalvitra.action.PUSH_ACTION_CLICKED":
                Zalvitra.getInstance().logPushNotificationActionClicked();
                break;
            default:
                NotificationUtils.handleNotificationOpened(context, intent);
                break;
        }
    }
}
