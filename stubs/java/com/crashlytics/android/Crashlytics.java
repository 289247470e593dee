/*
 * Stand-in for the old Fabric Crashlytics SDK, which can't be had: only the members the app
 * calls, written from those callers. Nothing leaves the process.
 */
package com.crashlytics.android;

import java.util.ArrayList;
import java.util.List;

/** The crash reporting kit: it keeps the log lines and exceptions it is told, to be read back. */
public class Crashlytics {
    private static final List<String> sLogs = new ArrayList<>();
    private static final List<Throwable> sExceptions = new ArrayList<>();

    public static void log(String msg) {
        synchronized (sLogs) {
            sLogs.add(msg);
        }
    }

    public static void logException(Throwable throwable) {
        synchronized (sExceptions) {
            sExceptions.add(throwable);
        }
    }

    public static List<String> getLogs() {
        synchronized (sLogs) {
            return new ArrayList<>(sLogs);
        }
    }

    public static List<Throwable> getLoggedExceptions() {
        synchronized (sExceptions) {
            return new ArrayList<>(sExceptions);
        }
    }
}
