package app.common;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Sizes and queues for the SDK's thread pools.
 */
public class ExecutorConfig {

    /**
     * One thread per core, and never fewer than two.
     */
    public static int getOptimalThreadSize() {
        return Math.max(2, Runtime.getRuntime().availableProcessors());
    }

    /**
     * Unbounded, so a pool fed by this queue never grows past its core size and never rejects
     * work.
     */
    public static BlockingQueue<Runnable> newWorkQueue() {
        return new LinkedBlockingQueue<>();
    }
}
