package com.sec.mobileprint.printservice.plugin.utils;

import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.perf.FirebasePerformance;
import com.sec.mobileprint.core.App;
import com.sec.mobileprint.core.SpsPreferenceMgr;
import com.sec.mobileprint.printservice.plugin.analytics.Analytics;
import com.sec.mobileprint.printservice.plugin.analytics.events.AnalyticsOptInEvent;
import com.sec.mobileprint.printservice.plugin.analytics.events.AnalyticsOptOutEvent;

import org.calnolin.printlibrary.CalnolinPrinterInfo;
import org.calnolin.util.SafeCloseable;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * Keeps analytics and crash collection in step with the usage data choice, reports opt-in and
 * opt-out decisions, and tells when the choice must be asked again. The day counts come from
 * RemoteConfigHandler.
 */
public class AnalyticsOptInOutUtils {
    private static final int OPT_IN_DAYS_DEFAULT = 364;
    private static final int OPT_IN_DAYS_BUFFER_DEFAULT = 330;

    private final App mApp;
    private final BooleanPreference mAnalyticsPreference;
    /**
     * Held here because SharedPreferences keeps its listeners weakly.
     */
    private final SafeCloseable mPreferenceListener;
    /**
     * The choice last reported by an opt-in or opt-out event.
     */
    private boolean mReportedOptIn;

    /**
     * Must be built on a thread with a Looper: the current choice is applied through a post.
     */
    public AnalyticsOptInOutUtils(App app) {
        mApp = app;
        mAnalyticsPreference = SpsPreferenceMgr.getInstance(app).getAnalyticsPreference();
        mReportedOptIn = mAnalyticsPreference.get(false);
        setCollectionEnabled(mReportedOptIn);
        mPreferenceListener = mAnalyticsPreference.listen(optIn -> setCollectionEnabled(Boolean.TRUE.equals(optIn)));
    }

    public void close() {
        mPreferenceListener.close();
    }

    private void setCollectionEnabled(boolean enabled) {
        Analytics.getInstance(mApp).enableAnalytics(enabled);
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(enabled);
        FirebasePerformance.getInstance().setPerformanceCollectionEnabled(enabled);
    }

    /**
     * Sends the opt-in or opt-out event for the current choice when it differs from the one last
     * reported. sendAlways reports it even when unchanged, for a choice just made on approval.
     * The event is forced, so an opt-out is reported although collection is off by then.
     */
    public void sendOptInOutIfChanged(boolean sendAlways) {
        final boolean optIn = mAnalyticsPreference.get(false);
        if (sendAlways || optIn != mReportedOptIn) {
            mReportedOptIn = optIn;
            if (optIn) {
                new AnalyticsOptInEvent().force(mApp);
            } else {
                new AnalyticsOptOutEvent().force(mApp);
            }
        }
    }

    /**
     * Once the opt-in days have passed since the last decision, the interval flag is set, so the
     * approval dialog asks for the usage data choice again.
     */
    public static void requestDataCollection(SpsPreferenceMgr prefs) {
        final int optInDays = parseDays(RemoteConfigHandler.getInstance().getOptinDays(), OPT_IN_DAYS_DEFAULT);
        if (daysSinceLastDecision(prefs) >= optInDays) {
            Timber.d("requestDataCollection(): %s opt-in days passed", optInDays);
            prefs.getAnalyticsOptIntervalDaysFinishPreference().set(true);
        }
    }

    /**
     * True once the buffer days have passed since the last decision, or when none was made.
     */
    public static boolean isOptInBufferDaysFinish(SpsPreferenceMgr prefs) {
        return daysSinceLastDecision(prefs)
                >= parseDays(RemoteConfigHandler.getInstance().getOptinDaysBuffer(), OPT_IN_DAYS_BUFFER_DEFAULT);
    }

    /**
     * A printer is certified when it reports a certification version.
     */
    public static boolean isPrinterCertified(CalnolinPrinterInfo printerInfo) {
        return printerInfo != null && !TextUtils.isEmpty(printerInfo.getCalnolinCertification());
    }

    private static long daysSinceLastDecision(SpsPreferenceMgr prefs) {
        return TimeUnit.DAYS.convert(new Date().getTime() - prefs.getLastStoredOptInOutDecisionDate(),
                TimeUnit.MILLISECONDS);
    }

    private static int parseDays(String days, int def) {
        try {
            return Integer.parseInt(days);
        } catch (final NumberFormatException e) {
            Timber.w(e, "Invalid day count");
            return def;
        }
    }
}
