/*
 * Checks LoggerUtils' level filter and its tag format by reading the log that Robolectric
 * captures. The first test expects INFO to be in force at its start, so verbose and debug are
 * dropped while info is written. Raising the level to ERROR then drops warn and keeps error. The
 * After method puts the level back to INFO for the tests that follow.
 */
package io.zalvitra.message.csap.utils;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoggerUtilsTest {

    @After
    public void restoreLevel() {
        LoggerUtils.setLogLevel(Log.INFO);
    }

    @Test
    public void onlyMessagesAtOrAboveTheLevelAreWritten() {
        String tag = LoggerUtils.getTag(LoggerUtilsTest.class);
        assertEquals("Zalvitra-LoggerUtilsTest", tag);
        LoggerUtils.verbose(tag, "verbose");
        LoggerUtils.debug(tag, "debug");
        LoggerUtils.info(tag, "info");
        LoggerUtils.setLogLevel(Log.ERROR);
        LoggerUtils.warn(tag, "warn");
        LoggerUtils.error(tag, "error");
        StringBuilder written = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            written.append(item.msg).append(' ');
        }
        assertEquals("info error ", written.toString());
    }

    @Test
    public void nestedClassTagKeepsOuterName() {
        // A nested class keeps its binary name, with the "$" and the outer class name.
        assertEquals("Zalvitra-LoggerUtilsTest$Nested", LoggerUtils.getTag(Nested.class));
    }

    static class Nested {
    }
}
