/*
 * Stand-in for the Firebase SDK, which the registry does not serve: only the members the app
 * calls, written from those callers. Nothing leaves the process.
 */
package com.google.firebase;

import android.content.Context;

/** The process's default Firebase app; the stand-in services need nothing from it. */
public class FirebaseApp {
    private static FirebaseApp sDefault;

    private FirebaseApp() {
    }

    /** Creates the default app on the first call; later calls return the same app. */
    public static synchronized FirebaseApp initializeApp(Context context) {
        if (sDefault == null) {
            sDefault = new FirebaseApp();
        }
        return sDefault;
    }
}
