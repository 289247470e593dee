/*
 * Stand-in for the old Fabric Crashlytics SDK, which can't be had: only the members the app
 * calls, written from those callers. Nothing leaves the process.
 */
package io.fabric.sdk.android;

import android.content.Context;

/**
 * Sets up the kits: the stand-in kits need no setup, so Fabric.with only makes the first
 * instance the process's one.
 */
public class Fabric {
    private static Fabric sSingleton;

    private Fabric() {
    }

    public static synchronized Fabric with(Fabric fabric) {
        if (sSingleton == null) {
            sSingleton = fabric;
        }
        return sSingleton;
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder kits(Object... kits) {
            return this;
        }

        public Builder debuggable(boolean debuggable) {
            return this;
        }

        public Fabric build() {
            return new Fabric();
        }
    }
}
