/*
 * Wraps Firebase Analytics behind one process-wide instance that logs events, holds them back
 * until approval is given, and sets user properties. Every event passes through the instance
 * sendEvent, which checks Approvals first and then the enabled flag; events that arrive before
 * approval wait in a list for sendCache or clearCache. The enabled flag starts false, so until
 * enableAnalytics(true) runs only forced events are logged.
 */
package com.sec.mobileprint.printservice.plugin.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.sec.mobileprint.printservice.plugin.analytics.events.Event;
import com.sec.mobileprint.printservice.plugin.ui.notification.Approvals;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class Analytics {
    private static final String ANALYTICS_TAG = "AnalyticsTag";
    public static final String ANALYTICS_UNKNOWN = "unknown";
    
    private FirebaseAnalytics mFirebaseAnalytics;
    private boolean mIsEnabled;
    private final List<Event> mCachedEventList;
    private Context mContext;

    private static Analytics sInstance;

    /**
     * The first caller's context builds the instance, and later calls return it and ignore their
     * own context; locking on the class stops two threads from building two instances.
     */
    public static Analytics getInstance(Context context) {
        synchronized (Analytics.class) {
            if (sInstance == null) {
                sInstance = new Analytics(context);
            }
        }
        return sInstance;
    }

    /**
     * Builds the instance when a context is given and none exists yet; with a null context and no
     * instance the event is dropped. The boolean goes on as forceSend.
     */
    public static void sendEvent(Context context, Event event, boolean sendOnlyIfAppovalIsNotGiven) {
        if (context != null && sInstance == null) {
            Analytics.getInstance(context);
        }
        if (sInstance != null) {
            sInstance.sendEvent(event, sendOnlyIfAppovalIsNotGiven);
        }
    }
    
    private Analytics(Context context) {
        mContext = context.getApplicationContext();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mCachedEventList = new ArrayList<>();
    }

    public Context getContext() {
        return mContext;
    }
    
    public void enableAnalytics(boolean enable) {
        Timber.d("enableAnalytics(%s)", enable);
        mIsEnabled = enable;
        // Turning collection off also clears the data Firebase holds for this app instance.
        if (!enable) {
            mFirebaseAnalytics.resetAnalyticsData();
        }
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(enable);
    }

    public boolean isEnabled() {
        return mIsEnabled;
    }

    /**
     * An unapproved event is cached whatever forceSend says; an approved one is logged only when
     * enabled or forced. An empty bundle becomes null, so Firebase logs the event with no
     * parameters.
     */
    public void sendEvent(Event event, boolean forceSend) {
        if (Approvals.isApproved(mContext)) {
            if (mIsEnabled || forceSend) {
                Bundle extras = event.getBundle();
                if (extras.isEmpty()) {
                    extras = null;
                }
                Timber.d("sendEvent(%s)", event);
                mFirebaseAnalytics.logEvent(event.getName(), extras);
            }
        } else {
            mCachedEventList.add(event);
        }
    }

    public void sendEvent(Event event) {
        sendEvent(event, false);
    }

    /**
     * Each cached event goes back through sendEvent with forceSend false, so it is logged only if
     * analytics is enabled by then; the list is cleared afterwards.
     */
    public void sendCache() {
        for (Event event : mCachedEventList) {
            sendEvent(event, false);
        }
        clearCache();
    }

    public void clearCache() {
        mCachedEventList.clear();
    }

    public void setUserSamsungCustomer(boolean isSamsung) {
        setUserProperty("samsung_customer", Boolean.toString(isSamsung));
    }

    public void setWFDDiscoveryEnabled(boolean enabled) {
        // The same value is written under two property names.
        setUserProperty("wfddiscovery", Boolean.toString(enabled));
        setUserProperty("wfd_discovery", Boolean.toString(enabled));
    }

    public void setPluginsInstalledString(String installedPlugins) {
        setUserProperty("installedplugins", installedPlugins);
        setUserProperty("installed_plugins", installedPlugins);
    }

    public void setAnalyticsTag() {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        // The preference key is the literal "ANALYTICS_TAG", not the value of the ANALYTICS_TAG
        // constant, which is the property name.
        String tag = sharedPrefs.getString("ANALYTICS_TAG", null);
        if (TextUtils.isEmpty(tag)) {
            // A null value makes Firebase remove the property instead of storing an empty one.
            setUserProperty(ANALYTICS_TAG, null);
        } else {
            setUserProperty(ANALYTICS_TAG, tag);
        }
    }

    /**
     * Null or empty input gives "unknown" and anything else comes back unchanged, e.g. "" becomes
     * "unknown".
     */
    public static String checkForUnknown(String checkString) {
        if (TextUtils.isEmpty(checkString)) {
            checkString = ANALYTICS_UNKNOWN;
        }
        return checkString;
    }

    public void setUserProperty(String name, String value) {
        Timber.d("setUserProperty(%s=%s)", name, value);
        mFirebaseAnalytics.setUserProperty(name, value);
    }
}
