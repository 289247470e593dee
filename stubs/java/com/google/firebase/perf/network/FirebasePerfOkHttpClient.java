/*
 * Stand-in for the Firebase SDK, which the registry does not serve: only the members the app
 * calls, written from those callers. Nothing leaves the process.
 */
package com.google.firebase.perf.network;

import okhttp3.Call;
import okhttp3.Callback;

/** The network tracing wrappers hand on the call they are given, untouched. */
public class FirebasePerfOkHttpClient {
    private FirebasePerfOkHttpClient() {
    }

    public static void enqueue(Call call, Callback callback) {
        call.enqueue(callback);
    }
}
