/*
 * Creates thread pools whose threads are named from a prefix the caller gives: a fixed pool and a
 * scheduled pool through NamedThreadFactory, and a configurable pool through
 * NamedThreadPoolExecutor. Each call builds a new executor; none is shared between calls.
 */
package app.util.concurrent;

import app.util.concurrent.pool.NamedThreadPoolExecutor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ExecutorFactory {
    public static final ExecutorFactory INSTANCE = new ExecutorFactory();

    public final ExecutorService newFixedPool(int threadCount, String namePrefix) {
        // Exactly threadCount threads serve an unbounded task queue, as
        // Executors.newFixedThreadPool provides; threadCount must be positive.
        ExecutorService newFixedThreadPool = Executors.newFixedThreadPool(threadCount, new NamedThreadFactory(namePrefix));
        return newFixedThreadPool;
    }

    public final ScheduledThreadPoolExecutor newScheduledPool(int corePoolSize, String namePrefix) {
        // Keeps corePoolSize threads for delayed and periodic tasks.
        return new ScheduledThreadPoolExecutor(corePoolSize, new NamedThreadFactory(namePrefix));
    }

    public final NamedThreadPoolExecutor createThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit timeUnit, String prefix) {
        // Pool sizes, keep-alive time and prefix are passed through unchanged.
        return new NamedThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, timeUnit, prefix);
    }
}
