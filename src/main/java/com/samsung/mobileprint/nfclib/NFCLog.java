package com.samsung.mobileprint.nfclib;

import android.util.Log;

import timber.log.Timber;

/**
 * Level-gated log of the NFC library, written through Timber. setLogLevel takes android.util.Log
 * levels; a message is logged when its level is at or above the set one.
 */
public class NFCLog {
    private static final String TAG = "NFCLib";
    // Above every android.util.Log level, so nothing is logged until setLogLevel is called
    private static int sLogLevel = 8;

    public static void setLogLevel(int level) {
        sLogLevel = level;
    }

    public static void d(String tag, String msg) {
        if (sLogLevel <= Log.DEBUG) {
            Timber.tag(tag).d(msg);
        }
    }

    public static void e(String tag, String msg) {
        if (sLogLevel <= Log.ERROR) {
            Timber.tag(tag).e(msg);
        }
    }

    public static void printStackTrace(Throwable tr) {
        if (sLogLevel <= Log.ERROR) {
            Timber.tag(TAG).e(tr);
        }
    }
}
