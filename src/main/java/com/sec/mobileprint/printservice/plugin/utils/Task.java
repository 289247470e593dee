/*
 * One-shot result holder that also owns cleanup. Consumers registered with consumeResult receive
 * the value passed to setResult, and then the task closes. Closing runs close on each registered
 * operation once and drops all consumers. After that, setResult, addOperation and consumeResult do
 * nothing. A consumer's handle removes it, and removing the last consumer closes the task and its
 * operations.
 */
package com.sec.mobileprint.printservice.plugin.utils;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.calnolin.util.SafeCloseable;

import timber.log.Timber;

public class Task<R> implements SafeCloseable {
    /**
     * Shared no-op handle returned when subscribing to a task that is already closed.
     */
    public static SafeCloseable Closed = () -> { };

    /**
     * Copy-on-write lets a consumer unsubscribe from inside its own callback while setResult is
     * iterating.
     */
    private final List<Consumer<R>> mConsumers = new CopyOnWriteArrayList<>();
    private boolean mClosed = false;
    private final List<SafeCloseable> mOperations;

    public Task(SafeCloseable... operations) {
        mOperations = new ArrayList<>(Arrays.asList(operations));
    }

    public Task<R> addOperation(SafeCloseable op) {
        if (!mClosed) {
            mOperations.add(op);
        }
        return this;
    }

    public void setResult(R result) {
        if (mClosed) return;

        Timber.d("setResult(%s)", result);

        for (final Consumer<R> consumer : mConsumers) {
            consumer.accept(result);
        }

        // Closing right after delivery means a result goes out at most once.
        close();
    }

    @Override
    public void close() {
        if (mClosed) return;
        mClosed = true;

        for (final SafeCloseable operation : mOperations) {
            operation.close();
        }
        mOperations.clear();
        mConsumers.clear();
    }

    public boolean isClosed() {
        return mClosed;
    }

    public SafeCloseable consumeResult(Consumer<R> consumer) {
        if (mClosed) return Closed;
        mConsumers.add(consumer);

        return () -> {
            mConsumers.remove(consumer);
            if (mConsumers.isEmpty()) {
                close();
            }
        };
    }

    @NonNull
    @Override
    public String toString() {
        return "Task(closed=" + mClosed + ", consumers=" + mConsumers.size() + ", ops=" + mOperations.size() + ")";
    }
}
