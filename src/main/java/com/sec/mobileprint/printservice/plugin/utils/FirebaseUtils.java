/*
 * Static helpers that start Firebase and the Crashlytics Java and NDK kits through Fabric, then
 * forward log messages and throwables to Crashlytics. The forwarding methods catch any Exception
 * raised by Crashlytics and write it to Timber, so a reporting failure never reaches the caller.
 */
package com.sec.mobileprint.printservice.plugin.utils;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.google.firebase.FirebaseApp;

import io.fabric.sdk.android.Fabric;

import timber.log.Timber;

public class FirebaseUtils {

    public static void initialize(Context context) {
        FirebaseApp.initializeApp(context);

        Crashlytics crashlyticsKit = new Crashlytics();
        CrashlyticsNdk crashlyticsNdkKit = new CrashlyticsNdk();

        // Initialize Fabric with the debug-disabled crashlytics.
        Fabric fabric = new Fabric.Builder(context)
            .kits(crashlyticsKit, crashlyticsNdkKit)
            .debuggable(false)
            .build();
        // Fabric.with registers this instance for the whole process, and the static Crashlytics
        // calls in log and report depend on it.
        Fabric.with(fabric);
    }

    public static void log(String msg) {
        try {
            Crashlytics.log(msg);
        } catch(Exception e) {
            Timber.e(e, "Crashlytics error: ");
        }
    }

    public static void report(Throwable throwable) {
        try {
            Crashlytics.logException(throwable);
        } catch(Exception e) {
            Timber.e(e, "Crashlytics error: ");
        }

    }

    /**
     * The message is logged before the throwable is reported, so it is already in the Crashlytics
     * log when the exception is recorded.
     */
    public static void logAndReport(String msg, Throwable throwable) {
        log(msg);
        report(throwable);
    }

}
