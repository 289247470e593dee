/*
 * Thin static wrappers over android.util.Log that pass the caller's tag and message straight
 * through.
 */
package com.sec.mobileprint.printservice.plugin.utils;

/**
 * Logging helper of the plugin: writes to the Android log under the caller's tag.
 */
public final class Log {
    /**
     * Tag used by printStackTrace, the one method that takes no tag argument.
     */
    private static final String TAG = "SPS";

    private Log() {
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        android.util.Log.e(tag, msg, tr);
    }

    public static void printStackTrace(Throwable tr) {
        // String.valueOf keeps a throwable with no message from passing a null message to the log.
        android.util.Log.e(TAG, String.valueOf(tr.getMessage()), tr);
    }
}
