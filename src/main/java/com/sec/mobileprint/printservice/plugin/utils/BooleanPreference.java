/*
 * Stores a Boolean under one SharedPreferences key; get() gives null while exists() is false.
 */
package com.sec.mobileprint.printservice.plugin.utils;

import android.content.SharedPreferences;

public class BooleanPreference extends SharedPreference<Boolean> {
    public BooleanPreference(SharedPreferences prefs, String key) {
        super(prefs, key);
    }

    @Override
    public Boolean get() {
        return exists() ? getPrefs().getBoolean(getKey(), false) : null;
    }

    @Override
    public void set(Boolean v) {
        // A null v throws a NullPointerException when it is unboxed; apply() writes in the
        // background.
        getPrefs().edit().putBoolean(getKey(), v).apply();
    }
}
