/*
 * Opens the target of a tapped message: a URI handled by an app activity, a web page in a browser
 * tab, or a prepared intent. For push messages it may also start a lead activity set through
 * AppConfig. execute chooses the route from the isIntentBased flag and the deep_link and url_link
 * extras; the build methods only create intents and execute starts them. The first constructor
 * makes a URI-based handler and the second an intent-based one, so only one of uri or intent is
 * set.
 */
package a.a.a.a.e.action;

import app.util.AppUtils;
import app.util.MessageSource;
import a.a.a.a.config.AppConfig;
import app.sdk.core.internal.support.LogTags;
import push.intent.IntentUtils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.browser.customtabs.CustomTabsIntent;

import io.zalvitra.message.csap.R;
import io.zalvitra.message.csap.utils.LoggerUtils;

import java.util.List;

public class UriActionHandler {
    public static final String logTag = LoggerUtils.getTag(UriActionHandler.class);

    /**
     * Set only by the URI constructor; it stays null for intent-based handlers.
     */
    public Uri uri;
    public boolean isIntentBased = false;
    public Intent intent;
    public final Bundle extras;
    public final MessageSource source;

    public UriActionHandler(Uri uri, Bundle extras, MessageSource source) {
        this.uri = uri;
        this.extras = extras;
        this.source = source;
    }

    /**
     * Extras are taken from the given intent, so the link checks in the build methods read what
     * the sender put on it.
     */
    public UriActionHandler(boolean isIntentBased, Intent intent, MessageSource source) {
        this.isIntentBased = isIntentBased;
        this.intent = intent;
        this.source = source;
        this.extras = intent.getExtras();
    }


    /**
     * For URI handlers, a file or schemeless URI is only logged. A deep_link push starts a lead
     * activity and the view intent together. With neither link, the URI is viewed by any matching
     * activity, and a url_link push opens a browser tab. A deep_link or url_link from a non-push
     * source starts nothing.
     */
    public void execute(Context context) {

        if(!isIntentBased) {
            if(!isLocalFileUri(uri)) {
                LoggerUtils.debug(logTag, context.getString(R.string.URI_ACTION_EXECUTE, String.valueOf(source), String.valueOf(uri), String.valueOf(extras)));
                String deepLinkInfo = extras.getString("deep_link");
                String urlLinkInfo = extras.getString("url_link");
                if (deepLinkInfo != null && !deepLinkInfo.isEmpty()) {
                    if (source.equals(MessageSource.PUSH)) {
                        AppConfig config = new AppConfig(context);
                        Intent viewIntent = buildViewIntent(context, this.uri, this.extras);
                        // startActivities launches the array in order with the last intent on top,
                        // so the view intent is shown above the lead activity when one was built.
                        Intent[] intents = this.buildPushIntents(context, this.extras, viewIntent, config);

                        try {
                            context.startActivities(intents);
                        } catch (ActivityNotFoundException e) {
                            LoggerUtils.error(logTag, context.getString(R.string.URI_ACTION_ACTIVITY_NOT_FOUND, String.valueOf(uri)), e);
                        }
                    }
                } else if (urlLinkInfo == null || urlLinkInfo.isEmpty()) {
                    Intent viewIntent = buildViewIntent(context, this.uri, this.extras);
                    // NEW_TASK lets the start work from a non-activity context; CLEAR_TOP with
                    // SINGLE_TOP reuses an existing instance of the target activity instead of
                    // stacking another.
                    viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // resolveActivity returns null when nothing can view the URI, so the start is
                    // skipped instead of throwing ActivityNotFoundException.
                    boolean canHandleUrl = viewIntent.resolveActivity(context.getPackageManager()) != null;
                    if (canHandleUrl) {
                        context.startActivity(viewIntent);
                    } else {
                        LoggerUtils.warn(logTag, context.getString(R.string.URI_ACTION_ACTIVITY_NOT_FOUND, String.valueOf(uri)));
                    }
                } else if (source.equals(MessageSource.PUSH)) {
                    try {
                        // Extras are copied onto the tab intent, and NEW_TASK is added so the tab
                        // can be launched from a non-activity context.
                        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().setShowTitle(true).build();
                        customTabsIntent.intent.putExtras(extras);
                        customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        customTabsIntent.launchUrl(context, uri);
                    } catch (ActivityNotFoundException e) {
                        LoggerUtils.error(logTag, context.getString(R.string.URI_ACTION_BROWSER_NOT_FOUND, uri), e);
                    }
                }
            } else {
                LoggerUtils.debug(logTag, context.getString(R.string.URI_ACTION_EXECUTE_SCHEME_IS_FILE, uri));
            }
        } else {
            // Intent-based handlers act only for push sources, and buildPushIntent may replace the
            // prepared intent with the lead activity.
            if (source.equals(MessageSource.PUSH)) {
                AppConfig config = new AppConfig(context);
                try {
                    context.startActivity(this.buildPushIntent(context, this.extras, this.intent, config));
                } catch (ActivityNotFoundException e) {
                    LoggerUtils.error(logTag, context.getString(R.string.URI_ACTION_ACTIVITY_NOT_FOUND_2), e);
                }
            }
        }
    }

    /**
     * Builds an ACTION_VIEW intent. When more than one activity can handle it and one belongs to
     * this app, the intent is pinned to this app's package so no chooser appears; with one or zero
     * handlers it stays implicit.
     */
    public Intent buildViewIntent(Context context, Uri uri, Bundle extras) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        if (extras != null) {
            intent.putExtras(extras);
        }

        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, 0);
        if (resolveInfos.size() > 1) {

            for (ResolveInfo info : resolveInfos) {
                if (info.activityInfo.packageName.equals(context.getPackageName())) {
                    LoggerUtils.debug(logTag, context.getString(R.string.URI_ACTION_DEEP_LINK, info.activityInfo.packageName));
                    intent.setPackage(info.activityInfo.packageName);
                    break;
                }
            }

        }

        return intent;
    }

    // A null uri is only logged and still handled; a blank or "file" scheme is not opened.
    private boolean isLocalFileUri(Uri uri) {

        if(uri == null) {
            LoggerUtils.info(LogTags.TAG, "Null Uri received.");
            return false;
        }
        String scheme = uri.getScheme();
        return AppUtils.isBlank(scheme) || scheme.equals("file");
    }

    /**
     * Returns the intents to start together: [lead, target] when a lead applies, else [target]
     * with NEW_TASK. The lead is the launch intent when move is enabled and no class name is set,
     * or the named activity when it exists and neither deep_link nor url_link is present. Links
     * are read from the handler's own extras, while the lead gets the extras argument. Example:
     * move enabled, blank class name and deep_link set gives [launch intent, view intent].
     */
    public Intent[] buildPushIntents(Context context, Bundle extras, Intent intent, AppConfig config) {
        Intent customIntent = null;
        String deepLinkInfo = this.extras.getString("deep_link");
        String urlLinkInfo = this.extras.getString("url_link");

        String customClassName;
        if (config.isPushMoveActivityEnabled()) {
            customClassName = config.getPushMoveActivityClassName();
            if (AppUtils.isBlank(customClassName)) {
                LoggerUtils.info(logTag, context.getString(R.string.URI_ACTION_START_MAIN_ACTIVITY));
                customIntent = IntentUtils.getLaunchIntent(context, extras);
            } else if (IntentUtils.hasActivity(context, customClassName)) {
                // the custom activity is only started for a push without any link
                if (TextUtils.isEmpty(deepLinkInfo) && TextUtils.isEmpty(urlLinkInfo)) {
                    LoggerUtils.info(logTag, context.getString(R.string.URI_ACTION_START_CUSTOM_ACTIVITY, customClassName));
                    customIntent = (new Intent()).setClassName(context, customClassName).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtras(extras);
                }
            } else {
                LoggerUtils.info(logTag, context.getString(R.string.URI_ACTION_UNREGISTERED_ACTIVITY, customClassName));
            }
        } else {
            LoggerUtils.info(logTag, context.getString(R.string.URI_ACTION_SETTING_ACTIVITY_MOVE_DISABLE));
        }

        if (customIntent == null) {
            // setFlags replaces any flags already on the target intent with NEW_TASK alone.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return new Intent[]{intent};
        } else {
            return new Intent[]{customIntent, intent};
        }
    }

    /**
     * Uses the same lead selection as buildPushIntents but returns a single intent. When a lead
     * applies, only the lead is returned and the given intent is not started. Otherwise the given
     * intent is returned with its flags replaced by NEW_TASK.
     */
    public Intent buildPushIntent(Context context, Bundle extras, Intent intent, AppConfig config) {
        Intent customIntent = null;
        String deepLinkInfo = this.extras.getString("deep_link");
        String urlLinkInfo = this.extras.getString("url_link");

        String customClassName;
        if (config.isPushMoveActivityEnabled()) {
            customClassName = config.getPushMoveActivityClassName();
            if (AppUtils.isBlank(customClassName)) {
                LoggerUtils.info(logTag, context.getString(R.string.URI_ACTION_START_MAIN_ACTIVITY));
                customIntent = IntentUtils.getLaunchIntent(context, extras);
            } else if (IntentUtils.hasActivity(context, customClassName)) {
                // the custom activity is only started for a push without any link
                if (TextUtils.isEmpty(deepLinkInfo) && TextUtils.isEmpty(urlLinkInfo)) {
                    LoggerUtils.info(logTag, context.getString(R.string.URI_ACTION_START_CUSTOM_ACTIVITY, customClassName));
                    customIntent = (new Intent()).setClassName(context, customClassName).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtras(extras);
                }
            } else {
                LoggerUtils.info(logTag, context.getString(R.string.URI_ACTION_UNREGISTERED_ACTIVITY, customClassName));
            }
        } else {
            LoggerUtils.info(logTag, context.getString(R.string.URI_ACTION_SETTING_ACTIVITY_MOVE_DISABLE));
        }

        if (customIntent == null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        } else {
            return customIntent;
        }
    }
}
