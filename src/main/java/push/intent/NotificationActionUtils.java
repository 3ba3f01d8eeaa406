/*
 * Turns one numbered action from a push payload into a notification button. For index i, each key
 * template has its star replaced by i, and the values are copied into a new extras bundle. Unless
 * the type is pa_none, a button is added whose tap sends a PUSH_ACTION_CLICKED broadcast to
 * ZalvitraFirebaseReceiver carrying those extras.
 */
package push.intent;

import sdk.messaging.internal.core.common.BroadcastUtils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import io.zalvitra.message.csap.ZalvitraFirebaseReceiver;
import io.zalvitra.message.csap.R;
import io.zalvitra.message.csap.utils.LoggerUtils;

public class NotificationActionUtils {
    public static final String LOG_TAG = LoggerUtils.getTag(NotificationActionUtils.class);

    public static void addNotificationAction(Context context, NotificationCompat.Builder builder, Bundle bundle, int i) {
        Bundle actionExtras = new Bundle(bundle);
        String actionType = getActionString(i, bundle, "pa_type_*");

        actionExtras.putInt("push_action_index", i);
        actionExtras.putString("push_action_type", actionType);
        actionExtras.putString("push_action_id", getActionString(i, bundle, "pa_id_*"));
        actionExtras.putString("push_action_uri", getActionString(i, bundle, "pa_uri_*"));
        actionExtras.putString("push_action_use_webview", getActionString(i, bundle, "push_action_use_webview_*"));
        // A missing type comes back as an empty string, which is not pa_none, so such an index
        // still gets a button.
        if (!actionType.equals("pa_none")) {

            LoggerUtils.verbose(LOG_TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_ACTION_UTILS_ADD_NOTIFICATION_ACTION, actionType));

            Intent intent = new Intent("io.zalvitra.action.PUSH_ACTION_CLICKED");
            intent.setClass(context, ZalvitraFirebaseReceiver.class);

            intent.putExtras(actionExtras);
            // A random request code keeps this PendingIntent apart from those of other buttons, so
            // FLAG_UPDATE_CURRENT is unlikely to overwrite their extras.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, BroadcastUtils.random.nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            String actionText = getActionString(i, bundle, "pa_txt_*");

            NotificationCompat.Action.Builder actionBuilder = new NotificationCompat.Action.Builder(0, actionText, pendingIntent);
            // The same extras are also attached to the action itself, as a separate copy.
            actionBuilder.addExtras(new Bundle(actionExtras));
            builder.addAction(actionBuilder.build());
        }
    }

    public static String getActionString(int i, Bundle extra, String name) {
        // For i = 2 and "pa_id_*" this reads key "pa_id_2"; an absent or null value comes back as
        // an empty string, never null.
        String value = extra.getString(name.replace("*", String.valueOf(i)));

        return value != null ? value : "";
    }

}
