package app.sdk.internal.core.device;

import android.content.Context;

/**
 * Identifies the app to the back end, which checks it against the API key.
 */
public class DeviceUtils {

    public static String getDeviceIdentifier(Context context) {
        // The package name, so every install of one app reports the same value.
        return context.getPackageName();
    }
}
