/*
 * Stores an Integer under one SharedPreferences key; get() gives null while exists() is false.
 */
package com.sec.mobileprint.printservice.plugin.utils;

import android.content.SharedPreferences;

public class IntegerPreference extends SharedPreference<Integer> {
    public IntegerPreference(SharedPreferences prefs, String key) {
        super(prefs, key);
    }

    @Override
    public Integer get() {
        return exists() ? getPrefs().getInt(getKey(), 0) : null;
    }

    @Override
    public void set(Integer v) {
        // A null v throws a NullPointerException when it is unboxed for putInt; apply() writes
        // asynchronously.
        getPrefs().edit().putInt(getKey(), v).apply();
    }
}
