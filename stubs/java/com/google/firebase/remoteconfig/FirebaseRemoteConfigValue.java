/*
 * Stand-in for the Firebase SDK, which the registry does not serve: only the members the app
 * calls, written from those callers. Nothing leaves the process.
 */
package com.google.firebase.remoteconfig;

/** A config value as a string, with the source it came from. */
public class FirebaseRemoteConfigValue {
    private final String mValue;
    private final int mSource;

    FirebaseRemoteConfigValue(String value, int source) {
        mValue = value;
        mSource = source;
    }

    /** FirebaseRemoteConfig.VALUE_SOURCE_STATIC or VALUE_SOURCE_REMOTE. */
    public int getSource() {
        return mSource;
    }

    public String asString() {
        return mValue;
    }

    /** Throws IllegalArgumentException when the value is not a whole number. */
    public long asLong() {
        if (mSource == FirebaseRemoteConfig.VALUE_SOURCE_STATIC) {
            return 0L;
        }
        try {
            return Long.parseLong(mValue.trim());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("\"" + mValue + "\" is not a long", e);
        }
    }

    /** "1", "true", "t", "yes", "y", "on" are true and "0", "false", "f", "no", "n", "off", "" false (any case). */
    public boolean asBoolean() {
        if (mSource == FirebaseRemoteConfig.VALUE_SOURCE_STATIC) {
            return false;
        }
        String v = mValue.trim().toLowerCase(java.util.Locale.ROOT);
        if (v.matches("1|true|t|yes|y|on")) {
            return true;
        }
        if (v.matches("0|false|f|no|n|off|")) {
            return false;
        }
        throw new IllegalArgumentException("\"" + mValue + "\" is not a boolean");
    }
}
