/*
 * String-typed preference: get reads the stored string, or null when the key is absent, and set
 * writes it asynchronously via apply.
 */
package com.sec.mobileprint.printservice.plugin.utils;

import android.content.SharedPreferences;

public class StringPreference extends SharedPreference<String> {
    public StringPreference(SharedPreferences prefs, String key) {
        super(prefs, key);
    }

    @Override
    public String get() {
        return getPrefs().getString(getKey(), null);
    }

    @Override
    public void set(String v) {
        getPrefs().edit().putString(getKey(), v).apply();
    }
}
