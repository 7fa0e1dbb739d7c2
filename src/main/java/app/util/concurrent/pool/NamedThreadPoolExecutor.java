/*
 * Builds a thread pool whose workers carry prefixed, numbered names through NamedThreadFactory.
 */
package app.util.concurrent.pool;

import app.util.concurrent.NamedThreadFactory;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A ThreadPoolExecutor whose threads are named by prefix.
 */
public class NamedThreadPoolExecutor extends ThreadPoolExecutor {
    public NamedThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit timeUnit, String prefix) {
        // With this unbounded queue, work beyond the core threads waits in line rather than
        // starting extra threads up to maximumPoolSize.
        super(corePoolSize, maximumPoolSize, keepAliveTime, timeUnit, new LinkedBlockingQueue<>(), new NamedThreadFactory(prefix));
    }
}
