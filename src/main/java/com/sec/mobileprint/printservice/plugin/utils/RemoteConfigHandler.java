/*
 * Singleton that maps the app's remote settings onto keys read through the base class, each with a
 * hard-coded default. The settings are country lists, a prefix flag, a job end delay, a help page
 * link, a support address, an encryption preference, opt-in text and timing values, and a fetch
 * interval in days. The first getInstance call creates the instance and, through the constructor,
 * starts the remote fetch; later calls reuse it. Every getter except getShowCalnolinPrefix queries
 * the remote config on each call, so it picks up new values once a fetch activates.
 */
package com.sec.mobileprint.printservice.plugin.utils;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

public class RemoteConfigHandler extends RemoteConfigBase {
    // Firebase message field keys
    private static final String SUPPORTED_COUNTRY_KEY = "supported_countries";
    private static final String UNSUPPORTED_COUNTRY_KEY = "unsupported_countries";
    private static final String SHOW_CALNOLIN_PREFIX_KEY = "show_calnolin_prefix";
    private static final String JOB_END_DELAY_KEY = "job_end_delay";

    private static final String FAQ_PAGE_URL = "faq_page_url";
    private static final String SUPPORT_EMAIL_KEY = "support_email";
    /**
     * Comma-separated country codes, returned whenever no remote value is active.
     */
    private static final String SUPPORTED_COUNTRY_DEFAULT = "US,KR";
    private static final String UNSUPPORTED_COUNTRY_DEFAULT = "";
    private static final boolean SHOW_CALNOLIN_PREFIX_DEFAULT = false;

    private static final String PREFER_ENCRYPTION = "prefer_encryption";
    private static final boolean PREFER_ENCRYPTION_DEFAULT = false;

    private static final String FAQ_PAGE_URL_DEFAULT = "https://help-pages.example/faq/faq.html";
    private static final String SUPPORT_EMAIL_DEFAULT = "support@helpdesk.example";
    private static final String OPT_IN_TEXT = "opt_in_text";
    private static final String OPT_IN_STATE = "opt_in_state";
    private static final String OPT_IN_STATE_DEFAULT = "US_CA";
    private static final String OPT_IN_DAYS = "opt_in_days";
    /**
     * Day counts are kept and returned as strings, remote or default, so callers must parse them
     * themselves.
     */
    private static final String OPT_IN_DAYS_DEFAULT = "364";
    private static final String OPT_IN_DAYS_BUFFER = "opt_in_days_buffer";
    private static final String OPT_IN_DAYS_BUFFER_DEFAULT = "330"; // 364-34 days
    private static final String ALPACA_FETCH_INTERVAL_DAYS = "alpaca_fetch_interval_days";
    private static final String ALPACA_FETCH_INTERVAL_DAYS_DEFAULT = "30";

    /**
     * The lint suppression covers the static singleton field; volatile lets the unsynchronized
     * first read in getInstance see a fully constructed instance.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile RemoteConfigHandler sInstance;
    /**
     * Null means not read yet; once set, the value stays fixed for the life of the singleton.
     */
    private Boolean mCalnolinPrefix = null;

    /**
     * Double-checked locking: the local copy avoids a second volatile read on the fast path, and
     * the recheck inside the lock keeps two threads from each constructing an instance and running
     * initialize twice.
     */
    public static RemoteConfigHandler getInstance() {
        RemoteConfigHandler instance = sInstance;
        if (instance == null) {
            synchronized (RemoteConfigHandler.class) {
                instance = sInstance;
                if (instance == null) {
                    instance = sInstance = new RemoteConfigHandler();
                }
            }
        }

        return instance;
    }

    /**
     * Construction triggers initialize, so the fetch starts the first time anyone asks for the
     * instance; initialize is marked for the UI thread, so the first getInstance call should come
     * from it.
     */
    private RemoteConfigHandler() {
        initialize();
    }

    @NonNull
    public String getSupportedCounties() {
        return getStringValue(SUPPORTED_COUNTRY_KEY, SUPPORTED_COUNTRY_DEFAULT);
    }

    @NonNull
    public String getUnsupportedCounties() {
        return getStringValue(UNSUPPORTED_COUNTRY_KEY, UNSUPPORTED_COUNTRY_DEFAULT);
    }

    /**
     * Caches the first answer, so a call made before the fetch activates fixes the default false
     * until the process restarts, even if a later fetch brings true.
     */
    public boolean getShowCalnolinPrefix() {
        if (mCalnolinPrefix == null) {
            mCalnolinPrefix = getBooleanValue(SHOW_CALNOLIN_PREFIX_KEY, SHOW_CALNOLIN_PREFIX_DEFAULT);
        }
        return mCalnolinPrefix;
    }

    /**
     * Falls back to 500 when no remote value is active.
     */
    public long getJobEndDelay() {
        return getLongValue(JOB_END_DELAY_KEY, 500);
    }

    public String getFaqPageUrl() {
        return getStringValue(FAQ_PAGE_URL, FAQ_PAGE_URL_DEFAULT);
    }

    public String getSupportEmail() {
        return getStringValue(SUPPORT_EMAIL_KEY, SUPPORT_EMAIL_DEFAULT);
    }

    public boolean getPreferEncryption() {
        return getBooleanValue(PREFER_ENCRYPTION, PREFER_ENCRYPTION_DEFAULT);
    }

    /**
     * Returns an empty string when no remote opt-in text is active.
     */
    public String getOptinText() {
        return getStringValue(OPT_IN_TEXT, "");
    }
    public String getOptinState() {
        return getStringValue(OPT_IN_STATE, OPT_IN_STATE_DEFAULT);
    }
    public String getOptinDays() {
        return getStringValue(OPT_IN_DAYS, OPT_IN_DAYS_DEFAULT);
    }
    public String getOptinDaysBuffer() {
        return getStringValue(OPT_IN_DAYS_BUFFER, OPT_IN_DAYS_BUFFER_DEFAULT);
    }

    public String getAlpacaFetchIntervalDays() {
        return getStringValue(ALPACA_FETCH_INTERVAL_DAYS, ALPACA_FETCH_INTERVAL_DAYS_DEFAULT);
    }
}
