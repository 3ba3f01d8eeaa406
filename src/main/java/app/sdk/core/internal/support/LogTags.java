package app.sdk.core.internal.support;

import io.zalvitra.message.csap.utils.LoggerUtils;

/**
 * The log tag shared by support code.
 */
public class LogTags {
    /**
     * Set once when the class loads.
     */
    public static final String TAG = LoggerUtils.getTag(LogTags.class);
}
