/*
 * Builds the app's own launch intent with optional extras, and checks whether a named activity is
 * registered in this app's package; both ask the PackageManager of the given context.
 */
package push.intent;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import io.zalvitra.message.csap.utils.LoggerUtils;

public class IntentUtils {
    public static final String LOG_TAG = LoggerUtils.getTag(IntentUtils.class);
    public static Intent getLaunchIntent(Context context, Bundle extras) {
        final Intent mainIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setFlags replaces whatever flags the launcher intent carried; NEW_TASK allows starting
        // from a non-activity context, and CLEAR_TOP with SINGLE_TOP reuse a running instance.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (extras != null) {
            mainIntent.putExtras(extras);
        }
        return mainIntent;
    }

    public static boolean hasActivity(Context context, String activityClassName) {
        try {
            ComponentName componentName = new ComponentName(context, activityClassName);
            return context.getPackageManager().getActivityInfo(componentName, 0) != null;
        } catch (PackageManager.NameNotFoundException exception) {
            // A missing component is logged as a warning and reported as false, not thrown.
            LoggerUtils.warn(LOG_TAG, "Could not find activity info for class with name: " + activityClassName, exception);
            return false;
        }
    }
}
