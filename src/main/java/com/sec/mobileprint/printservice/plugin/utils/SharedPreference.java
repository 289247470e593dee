/*
 * Typed wrapper around one key in a SharedPreferences store. Subclasses supply get and set for the
 * value type, while the base class handles existence checks, removal, defaults and change
 * listening. listen delivers the current value, if the key exists, asynchronously and then every
 * later change to the key. listenForFirstChange delivers only the next change and then detaches
 * itself. Both return a handle whose close unregisters the listener.
 */
package com.sec.mobileprint.printservice.plugin.utils;

import android.content.SharedPreferences;
import android.os.Handler;

import androidx.core.util.Consumer;

import org.calnolin.util.SafeCloseable;

public abstract class SharedPreference<T> {
    private final SharedPreferences mPreferences;
    private final String mKey;

    SharedPreference(SharedPreferences prefs, String key) {
        mPreferences = prefs;
        mKey = key;
    }

    public abstract T get();

    public abstract void set(T v);

    public boolean exists() {
        return mPreferences.contains(mKey);
    }

    String getKey() {
        return mKey;
    }

    SharedPreferences getPrefs() {
        return mPreferences;
    }

    /**
     * Null from get stands for an absent value, so def is returned when the key is missing or when
     * a subclass maps the stored value to null.
     */
    public T get(T def) {
        final T result = get();

        if (result != null) {
            return result;
        } else {
            return def;
        }
    }

    /**
     * Removing the key notifies registered listeners, which then receive get() for the now-missing
     * key.
     */
    public void clear() {
        mPreferences.edit().remove(mKey).apply();
    }

    public SafeCloseable listen(Consumer<T> consumer) {
        // Posted rather than delivered inline, so the consumer runs after listen returns; new
        // Handler() binds to the calling thread's looper, so this must be called on a thread that
        // has one.
        if (exists()) {
            new Handler().post(() -> {
                consumer.accept(get());
            });
        }
        return listen(consumer, false);
    }

    public SafeCloseable listenForFirstChange(Consumer<T> consumer) {
        return listen(consumer, true);
    }

    private SafeCloseable listen(Consumer<T> consumer, boolean first) {
        final SharedPreferences.OnSharedPreferenceChangeListener listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                // The store reports changes for every key, so only this preference's key is
                // forwarded.
                if (mKey.equals(key)) {
                    consumer.accept(get());
                    // Unregistering inside the callback makes listenForFirstChange deliver exactly
                    // one change.
                    if (first) {
                        mPreferences.unregisterOnSharedPreferenceChangeListener(this);
                    }
                }
            }
        };

        mPreferences.registerOnSharedPreferenceChangeListener(listener);

        // SharedPreferences holds listeners weakly, so the caller must keep this handle, which
        // references the listener, reachable for notifications to continue.
        return () -> mPreferences.unregisterOnSharedPreferenceChangeListener(listener);
    }
}
