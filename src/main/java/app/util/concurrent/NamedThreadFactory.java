/*
 * Gives each thread a pool creates a readable, numbered name built from one shared prefix.
 */
package app.util.concurrent;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names each thread namePrefix-N, N counting from 1.
 */
public final class NamedThreadFactory implements ThreadFactory {
    /**
     * Atomic, so concurrent newThread calls never hand out the same number; the first call yields
     * 1.
     */
    private final AtomicInteger count = new AtomicInteger();
    private final String namePrefix;

    public NamedThreadFactory(String namePrefix) {
        this.namePrefix = namePrefix;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, namePrefix + "-" + count.incrementAndGet());
    }
}
