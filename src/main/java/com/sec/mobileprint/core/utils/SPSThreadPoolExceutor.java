package com.sec.mobileprint.core.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Executor for the device discovery, capability and status tasks, so they run in parallel
 * instead of on AsyncTask's serial executor. A discovery task stays blocked until it is stopped,
 * so each task gets its own thread; idle threads end after a minute.
 */
public final class SPSThreadPoolExceutor {
    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "SPSThreadPool #" + mCount.getAndIncrement());
        }
    };

    /**
     * A ThreadPoolExecutor, so callers may also use it as an ExecutorService.
     */
    public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
            60L, TimeUnit.SECONDS, new SynchronousQueue<>(), THREAD_FACTORY);

    private SPSThreadPoolExceutor() {
    }
}
