/*
 * Reads typed settings from Firebase Remote Config and falls back to defaults the caller supplies.
 * initialize must run first. It gets the remote config instance, applies a minimum fetch interval,
 * and only then chains a fetch-and-activate, whose outcome is exposed through loadedTask. The
 * three getters share mFirebaseRemoteConfig. Each one returns a stored value only when the library
 * reports that value's source as remote. A missing instance, a failed lookup, or a value from
 * defaults or static sources all give the caller's default instead.
 */
package com.sec.mobileprint.printservice.plugin.utils;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;

import java.util.Observable;

import timber.log.Timber;

public class RemoteConfigBase extends Observable {

    private static final long DEBUG_FIREBASE_CACHE_EXPIRATION = 60 * 60;
    /**
     * Twelve hours in seconds (12 × 3600 = 43200), used as the minimum fetch interval, so within
     * that window the library may reuse cached values instead of contacting the server.
     */
    private static final long FIREBASE_CACHE_EXPIRATION = 12 * 60 * 60;
    /**
     * Set by initialize; stays null until it runs, or if it throws before assignment.
     */
    private com.google.android.gms.tasks.Task<Boolean> mTask;

    /**
     * The source test matters because getValue returns a value object even for unknown keys;
     * without it a missing key would yield the library's empty static value instead of
     * defaultValue.
     */
    String getStringValue(String key, String defaultValue) {
        if (mFirebaseRemoteConfig != null) {
            FirebaseRemoteConfigValue value = getValueSafe(key);
            if (value != null && value.getSource() == FirebaseRemoteConfig.VALUE_SOURCE_REMOTE) {
                String stringValue = value.asString();
                Timber.d("getStringValue(%s)=%s", key, stringValue);
                return stringValue;
            }
        }
        Timber.d("getStringValue(%s)=%s (default)", key, defaultValue);
        return defaultValue;
    }

    /**
     * Same flow as getStringValue; the int default widens to long on return, so remote values can
     * exceed int range while defaults cannot.
     */
    long getLongValue(String key, int defaultValue) {
        if (mFirebaseRemoteConfig != null) {
            FirebaseRemoteConfigValue value = getValueSafe(key);
            if (value != null && value.getSource() == FirebaseRemoteConfig.VALUE_SOURCE_REMOTE) {
                long longValue = value.asLong();
                Timber.d("getLongValue(%s)=%s", key, longValue);
                return longValue;
            }
        }
        Timber.d("getLongValue(%s)=%s (default)", key, defaultValue);
        return defaultValue;
    }

    boolean getBooleanValue(String key, boolean defaultValue) {
        if (mFirebaseRemoteConfig != null) {
            FirebaseRemoteConfigValue value = getValueSafe(key);
            if (value != null && value.getSource() == FirebaseRemoteConfig.VALUE_SOURCE_REMOTE) {
                boolean booleanValue = value.asBoolean();
                Timber.d("getBooleanValue() key=%s, value=%s", key, booleanValue);
                return booleanValue;
            }
        }
        Timber.d("getBooleanValue() key=%s, value=%s", key, defaultValue);
        return defaultValue;
    }

    /**
     * Any exception from the lookup is logged and turned into null, which every getter treats like
     * a missing value and answers with its default.
     */
    private FirebaseRemoteConfigValue getValueSafe(@NonNull String key) {
        try {
            return mFirebaseRemoteConfig.getValue(key);
        } catch (Exception e) {
            Timber.w(e);
            return null;
        }
    }

    /**
     * Completes with the fetch-and-activate result, or false when applying the settings failed;
     * null if initialize never assigned it.
     */
    public com.google.android.gms.tasks.Task<Boolean> loadedTask() {
        return mTask;
    }

    /**
     * Null until initialize gets the instance; the getters check it, so reads before setup or
     * after a failed setup return defaults.
     */
    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    /**
     * Catching Throwable keeps a missing or broken Firebase setup from crashing the caller; the
     * getters then keep returning defaults.
     */
    @UiThread
    void initialize() {
        try {
            long cacheExpiration = FIREBASE_CACHE_EXPIRATION;
            Timber.d("Setting up Firebase and fetching initial settings.");
            mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(cacheExpiration)
                    .build();
            // Fetch only after the settings have been applied
            mTask = mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings).continueWithTask(task -> {
                // If applying the settings failed, the fetch is skipped and the chain resolves to
                // false rather than failing.
                if (task.isSuccessful()) {
                    // The listener only logs; the task it returns still carries the activation
                    // result on into mTask.
                    return mFirebaseRemoteConfig.fetchAndActivate().addOnSuccessListener(b -> {
                        Timber.d("Fetch result %s", b);
                    });
                }
                return Tasks.forResult(false);
            });
        } catch (Throwable e) {
            Timber.w(e, "Can't initialize Firebase remote config service");
        }
    }
}
