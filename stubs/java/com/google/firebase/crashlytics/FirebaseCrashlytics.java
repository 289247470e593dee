/*
 * Stand-in for the Firebase SDK, which the registry does not serve: only the members the app
 * calls, written from those callers. Nothing leaves the process.
 */
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the log lines, exceptions and custom keys it is told, while collection is enabled, so
 * they can be read back.
 */
public class FirebaseCrashlytics {
    private static FirebaseCrashlytics sInstance;

    private final List<String> mLogs = new ArrayList<>();
    private final List<Throwable> mExceptions = new ArrayList<>();
    private final Map<String, Boolean> mCustomKeys = new HashMap<>();
    private boolean mCollectionEnabled = true;

    public static synchronized FirebaseCrashlytics getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseCrashlytics();
        }
        return sInstance;
    }

    public synchronized void setCrashlyticsCollectionEnabled(boolean enabled) {
        mCollectionEnabled = enabled;
    }

    public synchronized void log(String message) {
        if (mCollectionEnabled) {
            mLogs.add(message);
        }
    }

    public synchronized void recordException(Throwable throwable) {
        if (mCollectionEnabled) {
            mExceptions.add(throwable);
        }
    }

    public synchronized void setCustomKey(String key, boolean value) {
        if (mCollectionEnabled) {
            mCustomKeys.put(key, value);
        }
    }

    public synchronized List<String> getLogs() {
        return new ArrayList<>(mLogs);
    }

    public synchronized List<Throwable> getRecordedExceptions() {
        return new ArrayList<>(mExceptions);
    }

    public synchronized Map<String, Boolean> getCustomKeys() {
        return new HashMap<>(mCustomKeys);
    }
}
