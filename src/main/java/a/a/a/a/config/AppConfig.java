package a.a.a.a.config;

import app.sdk.core.internal.support.PackageUtils;

import android.content.Context;

import io.zalvitra.message.csap.R;
import io.zalvitra.message.csap.utils.LoggerUtils;

/**
 * Reads SDK settings through the parent's lookup order: in-memory cache, then stored preferences,
 * then app resources, then the given default.
 */
public class AppConfig extends ConfigProvider {
    public final Context context2;
    public static final String logTag2 = LoggerUtils.getTag(AppConfig.class);

    public AppConfig(Context context) {
        super(context);
        context2 = context;
    }

    public String getApiKey() {
        String key = context2.getString(R.string.KEY_VARIABLE_ZALVITRA_API_KEY);
        String def = "";
        return resolveString(key, def);
    }

    public boolean isHandlePushDeepLinks() {
        String key = context2.getString(R.string.KEY_VARIABLE_HANDLE_PUSH_DEEP_LINKS);
        boolean def = true;
        return resolveBoolean(key, def);
    }

    public boolean isPushMoveActivityEnabled() {
        String key = context2.getString(R.string.KEY_VARIABLE_PUSH_MOVE_ACTIVITY_ENABLED);
        boolean def = true;
        return resolveBoolean(key, def);
    }

    public String getPushMoveActivityClassName() {
        String key = context2.getString(R.string.KEY_VARIABLE_PUSH_MOVE_ACTIVITY_CLASS_NAME);
        String def = "";
        return resolveString(key, def);
    }

    /**
     * The result comes from getIdentifier, so 0 means no drawable was found; that 0 is cached too
     * and returned on later calls without another lookup.
     */
    public final int getNotificationIconResId(IconSize size) {
        String key;
        if (size.equals(IconSize.large)) {
            key = context2.getString(R.string.KEY_VARIABLE_PUSH_LARGE_NOTIFICATION_ICON);
        } else {
            key = context2.getString(R.string.KEY_VARIABLE_PUSH_SMALL_NOTIFICATION_ICON);
        }

        String type = context2.getString(R.string.DEF_TYPE_DRAWABLE);
        int resourceId;
        // The cache map is shared with the string and boolean lookups, so this key must never be
        // cached there as a non-Integer or this cast fails.
        if (cache.containsKey(key)) {
            resourceId = (Integer)cache.get(key);
        } else if(prefs.prefs.contains(key)) {
            String value = prefs.getStoredString(key, "");
            // a stored "package:type/name" value carries its own resource type
            String[] resourceParts = value.split(":");
            if (resourceParts.length > 1) {
                // Takes the text between the first colon and the first slash, e.g. "pkg:mipmap/ic"
                // gives "mipmap"; a value with a colon but no slash after it makes substring
                // throw.
                type = resourceParts[1].substring(0, resourceParts[1].indexOf("/"));
            }
            resourceId = context2.getResources().getIdentifier(value, type, PackageUtils.getPackageName(context2));
            cache.put(key, resourceId);
            LoggerUtils.debug(logTag2, context2.getString(R.string.ZALVITRA_CONFIG_PROVIDER_GET_NOTIFICATION_ICON_RESOURCE_ID, key, value));
        } else {
            // Without a stored value the preference key itself is looked up as a resource name.
            resourceId = context2.getResources().getIdentifier(key, type, PackageUtils.getPackageName(context2));
            cache.put(key, resourceId);
        }
        return resourceId;
    }

    public enum IconSize {large, small}


}
