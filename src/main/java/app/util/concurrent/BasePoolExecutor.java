/*
 * Thread pool that passes every sizing, queue and factory argument to ThreadPoolExecutor unchanged
 * and only keeps a public name prefix; naming the threads is left to the caller's thread factory.
 */
package app.util.concurrent;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A thread pool that keeps the name its threads are grouped under.
 */
public class BasePoolExecutor extends ThreadPoolExecutor {
    public final String namePrefix;

    public BasePoolExecutor(String namePrefix, int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                            BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
        this.namePrefix = namePrefix;
    }
}
