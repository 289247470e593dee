/*
 * Stand-in for the Firebase SDK, which the registry does not serve: only the members the app
 * calls, written from those callers. Nothing leaves the process.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

/**
 * Remote config whose backend is in the process: publishRemoteValues stands for the values set
 * on the server, fetchAndActivate brings them in (at most once per minimum fetch interval), and
 * a key with no activated value is static (empty, 0, false).
 */
public class FirebaseRemoteConfig {
    public static final int VALUE_SOURCE_STATIC = 0;
    public static final int VALUE_SOURCE_REMOTE = 2;

    private static FirebaseRemoteConfig sInstance;

    private final Map<String, String> mServerValues = new HashMap<>();
    private final Map<String, String> mActivated = new HashMap<>();
    private FirebaseRemoteConfigSettings mSettings = new FirebaseRemoteConfigSettings.Builder().build();
    private long mLastFetchMillis = -1;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseRemoteConfig();
        }
        return sInstance;
    }

    public synchronized Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        mSettings = settings;
        return Tasks.forResult(null);
    }

    /** Replaces the values the stand-in backend serves to the next fetch. */
    public synchronized void publishRemoteValues(Map<String, String> values) {
        mServerValues.clear();
        mServerValues.putAll(values);
    }

    /**
     * Fetches the backend's values unless the last fetch is more recent than the minimum fetch
     * interval, and activates them. The result is true when the activated values changed.
     */
    public synchronized Task<Boolean> fetchAndActivate() {
        long now = System.currentTimeMillis();
        if (mLastFetchMillis >= 0
                && now - mLastFetchMillis < mSettings.getMinimumFetchIntervalInSeconds() * 1000) {
            return Tasks.forResult(false);
        }
        mLastFetchMillis = now;
        if (mActivated.equals(mServerValues)) {
            return Tasks.forResult(false);
        }
        mActivated.clear();
        mActivated.putAll(mServerValues);
        return Tasks.forResult(true);
    }

    public synchronized FirebaseRemoteConfigValue getValue(String key) {
        String value = mActivated.get(key);
        if (value != null) {
            return new FirebaseRemoteConfigValue(value, VALUE_SOURCE_REMOTE);
        }
        return new FirebaseRemoteConfigValue("", VALUE_SOURCE_STATIC);
    }
}
