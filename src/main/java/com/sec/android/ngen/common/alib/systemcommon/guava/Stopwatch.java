package com.sec.android.ngen.common.alib.systemcommon.guava;

import java.util.concurrent.TimeUnit;

/**
 * Measures elapsed time between start and stop, for the timing logs.
 */
public final class Stopwatch {

    private boolean mRunning;
    private long mElapsedNanos;
    private long mStartNanos;

    public Stopwatch start() {
        if (!mRunning) {
            mRunning = true;
            mStartNanos = System.nanoTime();
        }
        return this;
    }

    public Stopwatch stop() {
        if (mRunning) {
            mElapsedNanos += System.nanoTime() - mStartNanos;
            mRunning = false;
        }
        return this;
    }

    /**
     * The time measured so far, including the running interval, in the given unit (truncated).
     */
    public long elapsed(TimeUnit unit) {
        long nanos = mRunning ? mElapsedNanos + System.nanoTime() - mStartNanos : mElapsedNanos;
        return unit.convert(nanos, TimeUnit.NANOSECONDS);
    }
}
