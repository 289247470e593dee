/*
 * Gates Timber logging behind one static threshold, compared against android.util.Log priority
 * values. Each level method forwards to a tagged Timber call only when the threshold is at or
 * below that method's priority. The threshold is shared by every caller in the process.
 */
package com.sec.print.mobileprint.dm;

import android.util.Log;

import timber.log.Timber;

public class DMLog {
    // Above every android.util.Log level, so nothing is logged by default
    private static int sLogLevel = 8;

    /**
     * 로그 출력 레벨을 변경한다.
     */
    public static void setLogLevel(int logLevel) {
        // Example: setLogLevel(Log.INFO) lets i, w and e through, while v and d are dropped.
        // Log.VERBOSE enables all of them.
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
        if (sLogLevel <= Log.WARN) {
            Timber.tag(tag).w(tr, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (sLogLevel <= Log.WARN) {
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

    /**
     * Not gated by the threshold; it returns the formatted trace at any level.
     */
    public static String getStackTraceString(Throwable tr) {
        return Log.getStackTraceString(tr);
    }
    /**
     * Prints to standard error rather than through Timber, and only when the threshold is at or
     * below ERROR.
     */
    public static void printStackTrace(Throwable tr) {
        if (sLogLevel <= Log.ERROR) {
            tr.printStackTrace();
        }
    }
}
