/*
 * Reads the SDK's push and API settings through the inherited ConfigProvider lookup, with each
 * setting's key taken from a string resource, and turns notification icon settings into drawable
 * resource ids. Icon ids use the same cache and PrefsStore as the other settings. A stored
 * preference therefore takes priority over a drawable named after the key, and whichever id is
 * found first is kept for later calls on this instance.
 */
package a.a.a.a.config;

import app.sdk.core.internal.support.PackageUtils;

import android.content.Context;

import io.zalvitra.message.csap.R;
import io.zalvitra.message.csap.utils.LoggerUtils;

public class AppConfig extends ConfigProvider {
    public static final String logTag = LoggerUtils.getTag(AppConfig.class);

    public AppConfig(Context context) {
        super(context);
    }

    public String getApiKey() {
        return resolveString(context.getString(R.string.KEY_VARIABLE_ZALVITRA_API_KEY), "");
    }

    public boolean isHandlePushDeepLinks() {
        return resolveBoolean(context.getString(R.string.KEY_VARIABLE_HANDLE_PUSH_DEEP_LINKS), true);
    }

    public boolean isPushMoveActivityEnabled() {
        return resolveBoolean(context.getString(R.string.KEY_VARIABLE_PUSH_MOVE_ACTIVITY_ENABLED), true);
    }

    public String getPushMoveActivityClassName() {
        return resolveString(context.getString(R.string.KEY_VARIABLE_PUSH_MOVE_ACTIVITY_CLASS_NAME), "");
    }

    /**
     * Picks the preference key by size, then returns the cached id, else an id looked up from the
     * stored value, else an id looked up by the key itself. getIdentifier yields 0 when nothing
     * matches, and that 0 is cached too.
     */
    public final int getNotificationIconResId(IconSize size) {
        String key;
        if (size.equals(IconSize.large)) {
            key = context.getString(R.string.KEY_VARIABLE_PUSH_LARGE_NOTIFICATION_ICON);
        } else {
            key = context.getString(R.string.KEY_VARIABLE_PUSH_SMALL_NOTIFICATION_ICON);
        }

        String type = context.getString(R.string.DEF_TYPE_DRAWABLE);
        int resourceId;
        if (cache.containsKey(key)) {
            resourceId = (Integer)cache.get(key);
        } else if(prefs.prefs.contains(key)) {
            String value = prefs.getStoredString(key, "");
            // a stored "package:type/name" value carries its own resource type
            String[] resourceParts = value.split(":");
            // Example: a stored value "pkg:mipmap/icon" splits into ["pkg", "mipmap/icon"], so the
            // type becomes "mipmap" instead of the default drawable type.
            if (resourceParts.length > 1) {
                type = resourceParts[1].substring(0, resourceParts[1].indexOf("/"));
            }
            resourceId = context.getResources().getIdentifier(value, type, PackageUtils.getPackageName(context));
            cache.put(key, resourceId);
            LoggerUtils.debug(logTag, context.getString(R.string.ZALVITRA_CONFIG_PROVIDER_GET_NOTIFICATION_ICON_RESOURCE_ID, key, value));
        } else {
            resourceId = context.getResources().getIdentifier(key, type, PackageUtils.getPackageName(context));
            cache.put(key, resourceId);
        }
        return resourceId;
    }

    public enum IconSize {large, small}


}
