/*
 * Stand-in for the Firebase SDK, which the registry does not serve: only the members the app
 * calls, written from those callers. Nothing leaves the process.
 */
package com.google.firebase.perf.network;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/** The network tracing wrappers hand on the connection they are given, untouched. */
public class FirebasePerfUrlConnection {
    private FirebasePerfUrlConnection() {
    }

    public static Object instrument(Object connection) {
        return connection;
    }

    public static InputStream openStream(URL url) throws IOException {
        return url.openStream();
    }
}
