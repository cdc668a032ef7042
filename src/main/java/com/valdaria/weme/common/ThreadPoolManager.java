package com.valdaria.weme.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the calling thread on one shared cached thread pool.
 */
public final class ThreadPoolManager {

    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    private ThreadPoolManager() {
    }

    public static void run(Runnable runnable) {
        POOL.execute(runnable);
    }
}
