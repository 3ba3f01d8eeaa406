/*
 * Checks how AppConfig resolves settings. A value stored through PrefsStore wins over a string
 * resource, which wins over the caller's fallback, and the first resolved value is cached per key.
 */
package a.a.a.a.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import io.zalvitra.message.csap.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigProviderTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Writes straight into the preferences AppConfig reads, as an app would have stored them.
     */
    private void store(String key, String value) {
        SharedPreferences.Editor editor = new PrefsStore(context).prefs.edit();
        PrefsStore.putString(editor, key, value);
        editor.apply();
    }

    @Test
    public void settingsComeFromPreferencesThenResourcesThenFallback() {
        AppConfig config = new AppConfig(context);
        store(context.getString(R.string.KEY_VARIABLE_ZALVITRA_API_KEY), "stored key");
        assertEquals("stored key", config.getApiKey());
        // Nothing is stored under this name, so the string resource of the same name answers.
        assertEquals(context.getString(R.string.CONTENT_TYPE), config.resolveString("CONTENT_TYPE", "fallback"));
        assertEquals("fallback", config.resolveString("no_such_setting", "fallback"));
        assertTrue(config.isPushMoveActivityEnabled());
        // Neither the store nor the resources have this name, so the fallback 7 comes back.
        assertEquals(7, config.resolveInt("no_such_number", 7));
    }

    @Test
    public void firstResolvedValueIsCached() {
        AppConfig config = new AppConfig(context);
        String key = context.getString(R.string.KEY_VARIABLE_PUSH_MOVE_ACTIVITY_CLASS_NAME);
        store(key, "com.example.First");
        assertEquals("com.example.First", config.getPushMoveActivityClassName());
        store(key, "com.example.Second");
        // Still First: the value read before the second store is cached.
        assertEquals("com.example.First", config.getPushMoveActivityClassName());
        // a fallback is cached for booleans and ints, so the first caller's fallback wins
        assertEquals(false, config.resolveBoolean("no_such_flag", false));
        // The first call cached false, so the second call's fallback of true is ignored.
        assertEquals(false, config.resolveBoolean("no_such_flag", true));
        // an empty fallback for strings is not cached
        assertEquals("", config.resolveString("no_such_text", ""));
        // The empty result was not cached, so the new fallback is used.
        assertEquals("later", config.resolveString("no_such_text", "later"));
    }

    @Test
    public void notificationIconTakesTheStoredResourceType() {
        AppConfig config = new AppConfig(context);
        store(context.getString(R.string.KEY_VARIABLE_PUSH_SMALL_NOTIFICATION_ICON),
                context.getPackageName() + ":layout/zalvitra_in_app_banner");
        // The stored package:layout/name is resolved in the layout type, so the stored resource
        // type is honoured; nothing is stored for the large icon, which gives 0.
        assertEquals(R.layout.zalvitra_in_app_banner, config.getNotificationIconResId(AppConfig.IconSize.small));
        assertEquals(0, config.getNotificationIconResId(AppConfig.IconSize.large));
    }
}
