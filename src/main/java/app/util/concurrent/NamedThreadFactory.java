/*
 * Creates threads named from a fixed prefix and a running counter, each given the shared
 * uncaught-exception handler. setUncaughtExceptionHandler must be called before the first
 * newThread.
 */
package app.util.concurrent;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {

    public final String namePrefix;
    public final AtomicInteger threadCounter = new AtomicInteger();

    public Thread.UncaughtExceptionHandler uncaughtExceptionHandler;

    public NamedThreadFactory(String namePrefix) {
        this.namePrefix = namePrefix;
    }

    public void setUncaughtExceptionHandler(Thread.UncaughtExceptionHandler uncaughtExceptionHandler) {
        this.uncaughtExceptionHandler = uncaughtExceptionHandler;
    }

    @Override
    public Thread newThread(Runnable r) {
        // Without a handler set, no thread is made and the counter is not advanced.
        if (null != uncaughtExceptionHandler) {
            // The counter starts at 0, so a prefix "io" gives "io #0", then "io #1";
            // getAndIncrement keeps numbers distinct across concurrent calls.
            Thread thread = new Thread(r, namePrefix + " #" + threadCounter.getAndIncrement());
            thread.setUncaughtExceptionHandler(uncaughtExceptionHandler);
            return thread;
        } else {
            throw new IllegalStateException("NullPointerException UncaughtExceptionHandler. " +
                    "You must call setUncaughtExceptionHandler before creating a new thread");
        }
    }
}
