/*
 * Resolves configuration values by key in three tiers: an in-memory map, then the shared
 * preferences of PrefsStore, then an app resource of the matching type whose name is exactly the
 * key. The first tier that has the key supplies the value, and the result is written into the map.
 * Later calls with the same key then skip preferences and resources for the life of this instance,
 * so a preference written afterwards is not seen. Strings, ints and booleans share one map keyed
 * only by name, and the cast on a cache hit expects the type that the resolving method stored.
 */
package a.a.a.a.config;

import app.util.AppUtils;
import app.sdk.core.internal.support.PackageUtils;

import android.content.Context;

import io.zalvitra.message.csap.R;
import io.zalvitra.message.csap.utils.LoggerUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ConfigProvider {
    public final Context context;
    /**
     * Wrapped with Collections.synchronizedMap so single get and put calls are synchronized;
     * values are String, Integer or Boolean depending on which resolve method filled them.
     */
    public final Map<String, Object> cache;
    public final PrefsStore prefs;
    public static final String logTag = LoggerUtils.getTag(ConfigProvider.class);

    public ConfigProvider(Context context) {
        this.context = context;
        this.cache = Collections.synchronizedMap(new HashMap());
        this.prefs = new PrefsStore(context);
    }

    /**
     * Returns the cached string, else the stored preference (Base64-decoded when it looks
     * encoded), else a string resource named by key, else fallback.
     */
    public String resolveString(String key, String fallback) {
        String val;
        if(cache.containsKey(key)) {
            val = (String)cache.get(key);
        } else if (prefs.prefs.contains(key)) {
            // Decoded the same way as PrefsStore.getStoredString so values written with
            // putString come back as plain text.
            String value = prefs.prefs.getString(key, fallback);
            if (AppUtils.isBase64(value)) {
                value = AppUtils.decodeBase64(value);
            }
            val = value;
            cache.put(key, value);
            LoggerUtils.debug(logTag, context.getString(R.string.TEMPORARY_CONFIG_PROVIDER_GET_VALUE_CONTAINS, key, value));
        } else {
            String value = fallback;
            if (key != null) {
                try {
                    int resId = context.getResources().getIdentifier(key, context.getString(R.string.DEF_TYPE_STRING), PackageUtils.getPackageName(context));
                    // getIdentifier returns 0 when no string resource has this name, which leaves
                    // the fallback in place.
                    if (resId == 0) {
                        LoggerUtils.debug(logTag, context.getString(R.string.TEMPORARY_CONFIG_PROVIDER_READ_STRING_RESOURCE_VALUE, key, value));
                    } else {
                        value = context.getResources().getString(resId);
                    }
                } catch (Exception e) {
                    // Any failure during the resource lookup is logged, and the fallback is kept.
                    LoggerUtils.error(logTag, context.getString(R.string.TEMPORARY_CONFIG_PROVIDER_READ_STRING_RESOURCE_VALUE_EXCEPTION, key, value));
                }
            }

            // Only a non-empty result is cached, so a null or empty outcome is looked up again on
            // the next call with the same key.
            if (value != null && !value.isEmpty()) {
                cache.put(key, value);
                LoggerUtils.debug(logTag, context.getString(R.string.TEMPORARY_CONFIG_PROVIDER_GET_VALUE_DEFAULT, key, value));
            }
            val = value;
        }

        return val;
    }

    /**
     * Same three tiers as resolveString but with no Base64 decoding. Unlike strings, the int
     * result is cached even when it is only the fallback, so a later call returns it straight from
     * the map.
     */
    public int resolveInt(String key, int fallback) {
        int value;
        if (cache.containsKey(key)) {
            value = (Integer)cache.get(key);
        } else if (prefs.prefs.contains(key)) {
            value = prefs.prefs.getInt(key, fallback);
            cache.put(key, value);
            LoggerUtils.debug(logTag, context.getString(R.string.TEMPORARY_CONFIG_PROVIDER_GET_VALUE_CONTAINS, key, String.valueOf(value)));
        } else {
            value = fallback;
            if (key != null) {
                try {
                    int resId = context.getResources().getIdentifier(key, context.getString(R.string.DEF_TYPE_INTEGER), PackageUtils.getPackageName(context));
                    if (resId == 0) {
                        LoggerUtils.debug(logTag, context.getString(R.string.TEMPORARY_CONFIG_PROVIDER_READ_INTEGER_RESOURCE_VALUE, key, String.valueOf(fallback)));
                    } else {
                        value = context.getResources().getInteger(resId);
                    }
                } catch (Exception e) {
                    LoggerUtils.debug(logTag, context.getString(R.string.TEMPORARY_CONFIG_PROVIDER_READ_INTEGER_RESOURCE_VALUE_EXCEPTION, key, String.valueOf(fallback)));
                }
            }

            cache.put(key, value);
            LoggerUtils.debug(logTag, context.getString(R.string.TEMPORARY_CONFIG_PROVIDER_GET_VALUE_DEFAULT, key, String.valueOf(value)));

        }

        return value;
    }

    /**
     * Resource lookup is delegated to resolveBooleanResource; as with ints, the result is cached
     * whether it came from a resource or from the fallback.
     */
    public boolean resolveBoolean(String key, boolean fallback) {
        boolean value;
        if(cache.containsKey(key)) {
            value = (Boolean)cache.get(key);
        } else if(prefs.prefs.contains(key)) {
            value = prefs.prefs.getBoolean(key, fallback);
            this.cache.put(key, value);
            LoggerUtils.debug(logTag, context.getString(R.string.TEMPORARY_CONFIG_PROVIDER_GET_VALUE_CONTAINS, key, String.valueOf(value)));
        } else {
            value = resolveBooleanResource(key, fallback);
            cache.put(key, value);
            LoggerUtils.debug(logTag, context.getString(R.string.TEMPORARY_CONFIG_PROVIDER_GET_VALUE_DEFAULT, key, String.valueOf(value)));
        }
        return value;
    }

    /**
     * Looks up a bool resource named key in the app package without touching the cache or
     * preferences; a null key, a missing resource (id 0) or an exception all yield fallback.
     */
    public boolean resolveBooleanResource(String key, boolean fallback) {
        boolean value = fallback;
        if (key != null) {
            try {
                int resId = context.getResources().getIdentifier(key, context.getString(R.string.DEF_TYPE_BOOL), PackageUtils.getPackageName(context));
                if (resId == 0) {
                    LoggerUtils.debug(logTag, context.getString(R.string.TEMPORARY_CONFIG_PROVIDER_READ_BOOLEAN_RESOURCE_VALUE, key, String.valueOf(fallback)));
                } else {
                    value = context.getResources().getBoolean(resId);
                }
            } catch (Exception e) {
                LoggerUtils.error(logTag, context.getString(R.string.TEMPORARY_CONFIG_PROVIDER_READ_BOOLEAN_RESOURCE_VALUE_EXCEPTION, key, String.valueOf(fallback)));
            }
        }

        return value;
    }
}
