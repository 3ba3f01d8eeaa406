/*
 * Handles the opened and delivered sides of push notifications. On open, handleNotificationOpened
 * queues an opened event, broadcasts it under a package-prefixed action, and, if config allows,
 * openNotificationIntent routes to a deep link handler, a Custom Tab for a web link, or the app's
 * start screen. buildOpenIntents makes a similar choice but returns the intent chain instead of
 * starting it. The other helpers queue delivery events and build or send broadcasts aimed at
 * ZalvitraFirebaseReceiver.
 */
package push.intent;

import app.util.AppUtils;
import app.util.MessageSource;
import a.a.a.a.config.AppConfig;
import a.a.a.a.e.action.UriActionHandler;
import sdk.messaging.internal.core.common.BroadcastUtils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.browser.customtabs.CustomTabsIntent;

import io.zalvitra.message.csap.Zalvitra;
import io.zalvitra.message.csap.ZalvitraFirebaseReceiver;
import io.zalvitra.message.csap.R;
import io.zalvitra.message.csap.utils.LoggerUtils;

public class NotificationUtils {
    public static final String LOG_TAG = LoggerUtils.getTag(NotificationUtils.class);


    public static void handleNotificationOpened(Context context, Intent intent) {
        // All steps share one try block, so an exception while queuing or broadcasting skips
        // opening and is only logged.
        try {
            Zalvitra.getInstance().enqueuePushOpened(intent);
            LoggerUtils.debug(LOG_TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_SEND_NOTIFICATION_OPENED_BROADCAST));
            sendPackageBroadcast(context, ".intent.PUSH_NOTIFICATION_OPENED", intent.getExtras());
            final AppConfig appConfig = new AppConfig(context);
            // Opening is skipped unless push deep links are handled or the move-activity option is
            // on; the move-activity flag is also passed on.
            if (appConfig.isHandlePushDeepLinks() || appConfig.isPushMoveActivityEnabled()) {
                openNotificationIntent(context, intent,appConfig.isPushMoveActivityEnabled());
            }
        } catch (Exception e) {
            LoggerUtils.error(LOG_TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_HANDLE_NOTIFICATION_OPENED_EXCEPTION), e);
        }
    }

    public static void openNotificationIntent(Context context, Intent intent, boolean moveMain) {
        // Extras nested under "extra" are reused, or a fresh bundle if absent, and the campaign id
        // is added so whichever screen opens receives it.
        Bundle extras = intent.getBundleExtra("extra");
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putString("cid", intent.getStringExtra("cid"));
        String uriLink = intent.getStringExtra("deep_link");
        String webLink = intent.getStringExtra("url_link");

        // Precedence: a non-blank deep_link wins, then a non-blank url_link, otherwise the app
        // itself opens; with both set only the deep link is used.
        if (!AppUtils.isBlank(uriLink)) {
            LoggerUtils.debug(LOG_TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_NOTIFICATION_OPENED_INTENT_FOUND_DEEP_LINK, uriLink));
            extras.putString("deep_link", uriLink);
            Uri uri;
            UriActionHandler uriActionHandler;
            if (!AppUtils.isBlank(uriLink) && (uri = Uri.parse(uriLink)) != null) {
                uriActionHandler = new UriActionHandler(uri, extras, MessageSource.PUSH);
            } else {
                uriActionHandler = null;
            }
            uriActionHandler.execute(context);
        }else if(AppUtils.isBlank(uriLink) && !AppUtils.isBlank(webLink)){
            CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
                    .setShowTitle(true)
                    .build();

            // NEW_TASK is needed because the context may not be an activity; MULTIPLE_TASK and
            // CLEAR_TASK make the tab open in a fresh task.
            customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            customTabsIntent.intent.setData(Uri.parse(webLink));

            Intent[] chainedIntents;
            // When the app is not in the foreground, the launch intent carrying the extras is
            // chained ahead of the tab so the app is started too.
            if (!AppUtils.isAppInForeground(context)) {
                chainedIntents = new Intent[2];
                chainedIntents[0] = IntentUtils.getLaunchIntent(context, extras);
                chainedIntents[1] = customTabsIntent.intent;
            } else {
                chainedIntents = new Intent[1];
                chainedIntents[0] = customTabsIntent.intent;
            }

            // On API 25 and below a two-intent chain is started as two separate startActivity
            // calls in the same order; newer versions start the whole array in one call.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1 && chainedIntents.length > 1) {
                context.startActivity(chainedIntents[0], extras);
                context.startActivity(chainedIntents[1], extras);
            } else {
                context.startActivities(chainedIntents, extras);
            }
        } else {
            // With neither link, moveMain hands the whole intent to UriActionHandler; otherwise
            // the launch intent opens with the collected extras.
            if (moveMain) {
                new UriActionHandler(moveMain,intent,MessageSource.PUSH).execute(context);
            } else {
                LoggerUtils.debug(LOG_TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_NOTIFICATION_OPENED_INTENT));
                context.startActivity(IntentUtils.getLaunchIntent(context, extras));
            }
        }
    }

    /**
     * Returns the intents to start for an opened push. Example: deep links handled and deep_link
     * set gives one Custom Tabs view of that link; deep_link blank and url_link set gives two, the
     * start screen then a tab on url_link; neither gives only the start screen.
     */
    public static Intent[] buildOpenIntents(AppConfig appConfig, Context context, Bundle extras) {

        String uriLink = extras.getString("deep_link");
        String webLink = extras.getString("url_link");
        CustomTabsIntent customTabsIntent = null;

        if ((AppUtils.isBlank(uriLink) || !appConfig.isHandlePushDeepLinks()) && !AppUtils.isBlank(webLink)) {
            // Inside this branch the condition just tested holds, so uri is always webLink.
            String uri = (AppUtils.isBlank(uriLink) || !appConfig.isHandlePushDeepLinks()) ? webLink : uriLink;
            customTabsIntent = new CustomTabsIntent.Builder()
                    .setShowTitle(true)
                    .build();

            customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            customTabsIntent.intent.setData(Uri.parse(uri));
        }

        Intent[] chainedIntents;
        if (!AppUtils.isBlank(uriLink) && appConfig.isHandlePushDeepLinks()) {
            chainedIntents = new Intent[1];
            CustomTabsIntent intent = new CustomTabsIntent.Builder()
                    .setShowTitle(true)
                    .build();
            intent.intent.setData(Uri.parse(uriLink));
            chainedIntents[0] = intent.intent;
        } else {
            // Index 1 is filled only when a web tab was built; index 0 is filled in every path
            // below.
            if (!AppUtils.isBlank(webLink) && customTabsIntent != null) {
                chainedIntents = new Intent[2];
                chainedIntents[1] = customTabsIntent.intent;
            } else {
                chainedIntents = new Intent[1];
            }

            // With move-activity on, a configured class name opens that activity in a new task; a
            // blank name or the option off falls back to the launch intent without extras.
            if (appConfig.isPushMoveActivityEnabled()) {
                String moveClassName = appConfig.getPushMoveActivityClassName();
                if (!AppUtils.isBlank(moveClassName)) {
                    LoggerUtils.info(LOG_TAG, context.getString(R.string.URI_ACTION_START_MAIN_ACTIVITY));
                    chainedIntents[0] = new Intent().setClassName(context, moveClassName).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } else {
                    chainedIntents[0] = IntentUtils.getLaunchIntent(context, null);
                }
            } else{
                chainedIntents[0] = IntentUtils.getLaunchIntent(context, null);
            }
        }

        // setFlags replaces, rather than adds to, the flags already on the first intent, so it
        // leaves with SINGLE_TOP alone.
        chainedIntents[0].setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return chainedIntents;
    }

    /**
     * Queues a delivery event only when the bundle has a non-blank cid; type, push_msg_cnt and
     * sendDtm pass through as strings and may be null. A null bundle or blank cid is only logged.
     */
    public static void logPushDeliveryEvent(Context context, Bundle bundle) {
        if (bundle != null) {
            final String campaignId = bundle.getString("cid");
            final String type = bundle.getString("type");
            final String pushMessageCnt = bundle.getString("push_msg_cnt");
            final String sendDtm = bundle.getString("sendDtm");

            if (!AppUtils.isBlank(campaignId)) {
                Zalvitra.getInstance().enqueuePushDelivery(campaignId,type,pushMessageCnt,sendDtm);
            } else {
                LoggerUtils.debug(LOG_TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_LOG_PUSH_DELIVERY_EVENT_CAMPAIGN_ID_IS_NULL, campaignId));
            }
        } else {
            LoggerUtils.debug(LOG_TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_LOG_PUSH_DELIVERY_EVENT_EXTRA_IS_NULL));
        }
    }

    public static void cancelNotification(Context context, int id) {
        try {
            LoggerUtils.debug(LOG_TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_CANCEL_NOTIFICATION, String.valueOf(id)));
            // Cancels through a CANCEL_NOTIFICATION broadcast to ZalvitraFirebaseReceiver with the
            // id under "nid"; failures are logged, not thrown.
            Intent intent = new Intent("io.zalvitra.action.CANCEL_NOTIFICATION").setClass(context, ZalvitraFirebaseReceiver.class);
            intent.putExtra("nid", id);
            BroadcastUtils.sendBroadcast(context, intent);
        } catch (Exception e) {
            LoggerUtils.error(LOG_TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_CANCEL_NOTIFICATION_EXCEPTION), e);
        }
    }

    public static PendingIntent createBroadcastIntent(Context context, String action, Bundle extras) {
        Intent intent = (new Intent(action)).setClass(context, ZalvitraFirebaseReceiver.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // Above API 30 the PendingIntent is immutable and updates a matching one; on API 30 and
        // below it fires once. The random request code makes such a match unlikely.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            return PendingIntent.getBroadcast(context, BroadcastUtils.random.nextInt(), intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            return PendingIntent.getBroadcast(context, BroadcastUtils.random.nextInt(), intent, PendingIntent.FLAG_ONE_SHOT);
        }
    }

    public static void sendPackageBroadcast(Context context, String action, Bundle extras) {
        // The action is prefixed with the package name, e.g. "com.example.app" plus
        // ".intent.PUSH_NOTIFICATION_OPENED", giving an action unique to the running app.
        action = context.getPackageName() + action;
        Intent intent = new Intent(action);
        if (extras != null) {
            intent.putExtras(extras);
        }
        BroadcastUtils.sendBroadcast(context, intent);
    }
}
