/*
 * Executor with both thread counts fixed at 1 and a zero wait time, so its tasks run one at a
 * time.
 */
package app.util.concurrent;

import app.common.ExecutorConfig;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class SingleThreadExecutor extends BasePoolExecutor {

    public SingleThreadExecutor(String namePrefix, ThreadFactory threadFactory) {
        super(namePrefix, 1, 1, 0L, TimeUnit.MILLISECONDS,
                ExecutorConfig.newWorkQueue(), threadFactory);
    }
}
