package io.zalvitra.message.csap.utils;

import android.util.Log;

/**
 * Helper class for log output
 *
 */
public class LoggerUtils {
    /**
     * Log level
     * VERBOSE:     2
     * DEBUG:       3
     * INFO:        4
     * WARN:        5
     * ERROR:       6
     *
     */
    public static int logLevel = Log.INFO;

    /**
     * set log level
     *
     * @param level log level(level <= 6)
     */
    public static void setLogLevel(int level) {
        // The value is stored without checking it. Any level above 6 (ERROR) suppresses every
        // method below, and 2 or less lets all of them log.
        logLevel = level;
    }

    /**
     * get String tag
     *
     * @param cls tag Class
     * @return string tag
     */
    public static String getTag(Class cls) {
        // Strips the package prefix, so a nested class keeps its "Outer$Inner" form. For example,
        // "a.b.Foo" becomes "Foo".
        String className = cls.getName().replace(cls.getPackage().getName() + ".", "");

        // Names of up to 72 characters are kept whole. Longer names keep only the characters from
        // index 72 onward, so an 80-character name leaves 8.
        if (className.length() <= 72) {
            return "Zalvitra-" + className;
        } else {
            return "Zalvitra-" + className.substring(72);
        }
    }

    /**
     * logs in verbose mode
     *
     * @param tag Used to identify the source of a log message
     * @param msg The message you would like logged
     */
    public static int verbose(String tag, String msg) {
        // A message is written only when the configured level is at or below this method's level.
        // With the default INFO (4), verbose and debug return 0 and write nothing.
        if (logLevel <= Log.VERBOSE) {
            return Log.v(tag, msg);
        } else {
            // A return of 0 means the message was suppressed here. Otherwise the method returns
            // the value from android.util.Log.
            return 0;
        }
    }

    /**
     * logs in debug mode
     *
     * @param tag Used to identify the source of a log message
     * @param msg The message you would like logged
     */
    public static int debug(String tag, String msg) {
        if (logLevel <= Log.DEBUG) {
            return Log.d(tag, msg);
        } else {
            return 0;
        }
    }

    /**
     * logs in info mode
     *
     * @param tag Used to identify the source of a log message
     * @param msg The message you would like logged
     */
    public static int info(String tag, String msg) {
        if (logLevel <= Log.INFO) {
            return Log.i(tag, msg);
        } else {
            return 0;
        }
    }

    /**
     * logs in warn mode
     *
     * @param tag Used to identify the source of a log message
     * @param msg The message you would like logged
     */
    public static int warn(String tag, String msg) {
        if (logLevel <= Log.WARN) {
            return Log.w(tag, msg);
        } else {
            return 0;
        }
    }

    /**
     * logs in warn mode
     *
     * @param tag Used to identify the source of a log message
     * @param msg The message you would like logged
     * @param tr  An exception to log
     */
    public static int warn(String tag, String msg, Throwable tr) {
        if (logLevel <= Log.WARN) {
            return Log.w(tag, msg, tr);
        } else {
            return 0;
        }
    }

    /**
     * logs in error mode
     *
     * @param tag Used to identify the source of a log message
     * @param msg The message you would like logged
     */
    public static int error(String tag, String msg) {
        if (logLevel <= Log.ERROR) {
            return Log.e(tag, msg);
        } else {
            return 0;
        }
    }

    /**
     * logs in error mode
     *
     * @param tag Used to identify the source of a log message
     * @param msg The message you would like logged
     * @param tr  An exception to log
     */
    public static int error(String tag, String msg, Throwable tr) {
        if (logLevel <= Log.ERROR) {
            return Log.e(tag, msg, tr);
        } else {
            return 0;
        }
    }
}
