/*
 * Stand-in for the Google Play services Tasks API, which can't be had here: only what the app
 * calls. Every task of these stand-ins is complete when it is handed out.
 */
package com.google.android.gms.tasks;

public final class Tasks {
    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<>(result, null);
    }
}
