/*
 * An uncaught-exception handler whose method does nothing, so a thread ending from an exception
 * leaves no log and no rethrow.
 */
package app.util.concurrent;

import androidx.annotation.NonNull;

import io.zalvitra.message.csap.utils.LoggerUtils;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public static final String TAG = LoggerUtils.getTag(CrashHandler.class);

    @Override
    public void uncaughtException(@NonNull Thread t, @NonNull Throwable e) {
        // Uncaught exceptions are ignored.
    }
}
