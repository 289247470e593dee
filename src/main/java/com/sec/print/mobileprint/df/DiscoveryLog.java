/*
 * Static logging front end that forwards messages to Timber under a tag. Each call is filtered
 * against one shared level, compared with the android.util.Log priority constants.
 */
package com.sec.print.mobileprint.df;

import android.util.Log;

import timber.log.Timber;

public class DiscoveryLog {

    /**
     * The default of 8 is above Log.ASSERT, so every method drops its message until setLogLevel
     * lowers the level; for example, Log.DEBUG enables d, i, w and e but not v.
     */
    private static int sLogLevel = 8;

    public static void setLogLevel(int logLevel) {
        sLogLevel = logLevel;
    }

    public static int getLogLevel() {
        return sLogLevel;
    }

    public static void v(String tag, String msg) {
        if (sLogLevel <= Log.VERBOSE) {
            Timber.tag(tag).v(msg);
        }
    }

    public static void d(String tag, String msg) {
        if (sLogLevel <= Log.DEBUG) {
            Timber.tag(tag).d(msg);
        }
    }

    public static void i(String tag, String msg) {
        if (sLogLevel <= Log.INFO) {
            Timber.tag(tag).i(msg);
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (sLogLevel <= Log.INFO) {
            Timber.tag(tag).w(tr, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (sLogLevel <= Log.INFO) {
            Timber.tag(tag).w(msg);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (sLogLevel <= Log.ERROR) {
            Timber.tag(tag).e(tr, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (sLogLevel <= Log.ERROR) {
            Timber.tag(tag).e(msg);
        }
    }

    public static String getStackTraceString(final Throwable tr) {
        return Log.getStackTraceString(tr);
    }

    /**
     * Prints to standard error under the same ERROR threshold as e.
     */
    public static void printStackTrace(final Throwable throwable) {
        if (sLogLevel <= Log.ERROR) {
            throwable.printStackTrace();
        }
    }
}
