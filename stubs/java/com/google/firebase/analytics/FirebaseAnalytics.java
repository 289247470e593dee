/*
 * Stand-in for the Firebase SDK, which the registry does not serve: only the members the app
 * calls, written from those callers. Nothing leaves the process.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the events and user properties it is given in memory, while collection is enabled, so
 * they can be read back.
 */
public class FirebaseAnalytics {
    private static FirebaseAnalytics sInstance;

    private final List<Event> mEvents = new ArrayList<>();
    private final Map<String, String> mUserProperties = new HashMap<>();
    private boolean mCollectionEnabled = true;

    /** An event as it was logged: its name and a copy of its parameters (null for none). */
    public static final class Event {
        public final String name;
        public final Bundle params;

        Event(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    public synchronized void logEvent(String name, Bundle params) {
        if (mCollectionEnabled) {
            mEvents.add(new Event(name, params == null ? null : new Bundle(params)));
        }
    }

    /** A null value removes the property. */
    public synchronized void setUserProperty(String name, String value) {
        if (!mCollectionEnabled) {
            return;
        }
        if (value == null) {
            mUserProperties.remove(name);
        } else {
            mUserProperties.put(name, value);
        }
    }

    public synchronized void setAnalyticsCollectionEnabled(boolean enabled) {
        mCollectionEnabled = enabled;
    }

    /** Drops every event and user property kept so far. */
    public synchronized void resetAnalyticsData() {
        mEvents.clear();
        mUserProperties.clear();
    }

    public synchronized List<Event> getEvents() {
        return new ArrayList<>(mEvents);
    }

    public synchronized Map<String, String> getUserProperties() {
        return new HashMap<>(mUserProperties);
    }
}
