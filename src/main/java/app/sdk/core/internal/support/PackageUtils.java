package app.sdk.core.internal.support;

import android.content.Context;

/**
 * The app's own package, where its settings resources are looked up.
 */
public class PackageUtils {

    public static String getPackageName(Context context) {
        // The running app's package, even when this code ships inside a library.
        return context.getPackageName();
    }
}
