/*
 * Static helpers that send messages, exceptions and boolean custom keys to Firebase Crashlytics,
 * and also echo each message to Timber. initialize has to run first so the Firebase app exists; it
 * turns crash and performance collection on or off together with one flag. Each reporting helper
 * catches any exception thrown inside it and only logs it through Timber, so a reporting failure
 * does not reach the caller.
 */
package com.sec.mobileprint.log.utils;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.perf.FirebasePerformance;

import java.util.Map;

import timber.log.Timber;

public class FirebaseUtils {
    private FirebaseUtils(){}

    public static void initialize(Context context, boolean enabled) {
        FirebaseApp.initializeApp(context);

        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(enabled);
        FirebasePerformance.getInstance().setPerformanceCollectionEnabled(enabled);
    }

    public static void log(String message) {
        try {
            Timber.w(message);
            FirebaseCrashlytics.getInstance().log(message);
        } catch (Exception e) {
            Timber.e(e, "Crashlytics error");
        }
    }

    public static void report(final Throwable t) {
        try {
            FirebaseCrashlytics.getInstance().recordException(t);
        } catch (Exception e) {
            Timber.e(e, "Crashlytics error");
        }
    }

    public static void logAndReport(String message, Throwable t) {
        log(message);
        report(t);
    }

    public static void reportKeys(Map<String, Boolean> keys) {
        try {
            // A null map, or a null Boolean value that fails to unbox, throws inside the try and
            // is only logged; keys set before the failure stay set.
            for(Map.Entry<String, Boolean> entry : keys.entrySet()){
                FirebaseCrashlytics.getInstance().setCustomKey(entry.getKey(), entry.getValue());
            }
        } catch (Exception e) {
            Timber.e(e, "Crashlytics error");
        }
    }

    /**
     * The keys are set before recordException runs, so they are already in place when the
     * exception is recorded.
     */
    public static void logKeyAndReport(String message, Throwable t, Map<String, Boolean> keys) {
        log(message);
        reportKeys(keys);
        report(t);
    }
}
