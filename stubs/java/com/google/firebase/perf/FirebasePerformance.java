/*
 * Stand-in for the Firebase SDK, which the registry does not serve: only the members the app
 * calls, written from those callers. Nothing leaves the process.
 */
package com.google.firebase.perf;

/** Performance monitoring: it only keeps the collection switch; no trace is measured. */
public class FirebasePerformance {
    private static FirebasePerformance sInstance;

    private boolean mPerformanceCollectionEnabled = true;

    public static synchronized FirebasePerformance getInstance() {
        if (sInstance == null) {
            sInstance = new FirebasePerformance();
        }
        return sInstance;
    }

    public synchronized void setPerformanceCollectionEnabled(boolean enabled) {
        mPerformanceCollectionEnabled = enabled;
    }

    public synchronized boolean isPerformanceCollectionEnabled() {
        return mPerformanceCollectionEnabled;
    }
}
