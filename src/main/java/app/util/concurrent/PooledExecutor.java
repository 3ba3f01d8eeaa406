/*
 * Executor that passes BasePoolExecutor 2 and ExecutorConfig.getOptimalThreadSize() as thread
 * counts, a one-second time, and a fresh work queue.
 */
package app.util.concurrent;

import app.common.ExecutorConfig;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class PooledExecutor extends BasePoolExecutor {

    public PooledExecutor(String namePrefix, ThreadFactory threadFactory) {
        super(namePrefix,
                2,
                ExecutorConfig.getOptimalThreadSize(),
                1L, TimeUnit.SECONDS,
                ExecutorConfig.newWorkQueue(),
                threadFactory);
    }
}
