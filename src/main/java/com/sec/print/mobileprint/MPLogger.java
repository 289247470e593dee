package com.sec.print.mobileprint;

import android.util.Log;

import timber.log.Timber;

/**
 * Logger of the print library. Nothing is logged until debug mode is turned on.
 */
public class MPLogger {
    private static boolean sDebugMode = false;

    public static void setDebugMode(boolean enable) {
        sDebugMode = enable;
    }

    public static boolean isDebugMode() {
        return sDebugMode;
    }

    /**
     * The tag is the object's simple class name, or the string itself when a string is given.
     */
    public static void d(Object tag, String msg) {
        if (sDebugMode) {
            Timber.tag(tagOf(tag)).d(msg);
        }
    }

    public static void e(Object tag, String msg) {
        if (sDebugMode) {
            Timber.tag(tagOf(tag)).e(msg);
        }
    }

    public static void printStackTrace(Throwable tr) {
        if (sDebugMode) {
            Timber.e(Log.getStackTraceString(tr));
        }
    }

    private static String tagOf(Object tag) {
        if (tag instanceof String) {
            return (String) tag;
        }
        return tag == null ? "MPLogger" : tag.getClass().getSimpleName();
    }
}
