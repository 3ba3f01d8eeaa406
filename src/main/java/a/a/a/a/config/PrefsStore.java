/*
 * Wraps one private SharedPreferences file whose name, like the key constants, is Base64-decoded
 * from a literal when the class loads. String values are written Base64-encoded by putString and
 * decoded by getStoredString, so the two are meant to be used as a pair. The put helpers write
 * through an editor the caller supplies, and committing or applying it is left to the caller.
 */
package a.a.a.a.config;

import app.util.AppUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import io.zalvitra.message.csap.utils.LoggerUtils;

public class PrefsStore {
    public final SharedPreferences prefs;
    public static final String logTag = LoggerUtils.getTag(PrefsStore.class);

    public Context context;
    public static final String prefsFileKey = AppUtils.decodeBase64("cmVidWlsZF9wcmVmZXJlbmNl");
    public static final String KEY_DEVICE_KEY = AppUtils.decodeBase64("cHJlZmVyZW5jZV91dWlk");
    public static final String KEY_MEMBER_ID = AppUtils.decodeBase64("cHJlZmVyZW5jZV9tZW1iZXJfaWQ=");
    public static final String KEY_TARGET_INFO = AppUtils.decodeBase64("cHJlZmVyZW5jZXNfbWVtYmVyX2RhdGE=");
    public static final String KEY_USER_ID = AppUtils.decodeBase64("cHJlZmVyZW5jZV91c2VyX2lk");
    public static final String KEY_RECENT_GOODS = AppUtils.decodeBase64("cHJlZmVyZW5jZV9yZWNlbnRfZ29vZHM=");
    public static final String KEY_RECOMMEND_DATA = AppUtils.decodeBase64("cHJlZmVyZW5jZXNfcmVjb21tZW5kX2RhdGE=");
    public static final String KEY_WEB_COOKIE_SYNCED = AppUtils.decodeBase64("cHJlZmVyZW5jZV9pc19zeW5j");
    public static final String KEY_WEB_COOKIE_ALLOW_DATE = AppUtils.decodeBase64("cHJlZmVyZW5jZXNfc3luY190aW1l");
    public static final String KEY_STORED_CAMPAIGNS = AppUtils.decodeBase64("cHJlZmVyZW5jZV9wdXNoX2NhbXBhaWduX2xpc3Q=");
    public static final String KEY_SESSION_KEY = AppUtils.decodeBase64("cHJlZmVyZW5jZV9zZXNzaW9u");
    public static final String KEY_CACHED_ITEMS = AppUtils.decodeBase64("cHJlZmVyZW5jZV9zY3JlZW5fdG91Y2hfZGF0YQ==");


    public PrefsStore(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences(prefsFileKey, Context.MODE_PRIVATE);
    }

    /**
     * Encodes non-empty text as Base64 without line wraps before storing it. Null, empty, or text
     * that already passes AppUtils.isBase64 is stored as is, so it is not encoded twice.
     */
    public static void putString(SharedPreferences.Editor editor, String key, String value) {
        if (value == null || value.isEmpty() || AppUtils.isBase64(value)) {
            editor.putString(key, value);
        } else {
            editor.putString(key, Base64.encodeToString(value.getBytes(), Base64.NO_WRAP));
        }
    }

    /**
     * A null value is skipped rather than stored, which leaves any earlier value for the key
     * untouched; putBoolean below follows the same rule.
     */
    public static void putInt(SharedPreferences.Editor editor, String key, Integer value) {
        if (value != null) {
            editor.putInt(key, value);
        }
    }

    public static void putBoolean(SharedPreferences.Editor editor, String key, Boolean value) {
        if (value != null) {
            editor.putBoolean(key, value);
        }
    }

    /**
     * Decodes any value that passes AppUtils.isBase64, so values written through putString come
     * back as plain text. The fallback is decoded as well when it passes that check.
     */
    public String getStoredString(String key, String fallback) {
        String value = prefs.getString(key, fallback);
        if (AppUtils.isBase64(value)) {
            value = AppUtils.decodeBase64(value);
        }
        return value;
    }
}
