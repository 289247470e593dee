package com.sec.mobileprint.core;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.sec.mobileprint.core.print.SamsungJobManager;
import com.sec.mobileprint.log.utils.FirebaseUtils;
import com.sec.mobileprint.printservice.plugin.alpaca.AlpacaGateway;
import com.sec.mobileprint.printservice.plugin.analytics.Analytics;
import com.sec.mobileprint.printservice.plugin.calnolin.CredentialsStore;
import com.sec.mobileprint.printservice.plugin.utils.AnalyticsOptInOutUtils;
import com.sec.mobileprint.printservice.plugin.utils.NativeLibChecker;
import com.sec.mobileprint.printservice.plugin.utils.PluginUtils;
import com.sec.mobileprint.printservice.plugin.utils.RemoteConfigHandler;
import com.sec.print.mobileprint.utils.TmpFileMgr;
import com.sec.print.mobileprint.utils.TmpFileMgrException;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class App extends Application {
    private static final int ALPACA_MONTHLY_CADENCE = 30;

    public static Context context;
    public static Object service;

    private static SamsungJobManager mJobManager = new SamsungJobManager();
    private static AnalyticsOptInOutUtils sAnalyticsOptInOutUtils;
    private static final NativeLibChecker sNativeLibChecker = new NativeLibChecker();

    private AlpacaGateway mAlpacaGateway;

    @Override
    public void onCreate() {
        super.onCreate();

        PluginUtils.setLogging(SpsPreferenceMgr.getInstance(this).getDebugLoggingPref(false));
        context = this.getApplicationContext();
        TmpFileMgr.getInstance().init(context);

        Timber.d("MPL version: %s", "2.20.5.1");

        // Only the process named after the package does this setup. Other processes of the app get
        // logging, the context and the temp manager, but no credentials, analytics, temp cleanup
        // or Alpaca work.
        if (isMainProcess()) {
            new CredentialsStore(context);

            final SpsPreferenceMgr preferenceMgr = SpsPreferenceMgr.getInstance(this);

            final boolean optInOut = preferenceMgr.getAnalyticsPreference().get(Boolean.FALSE);
            FirebaseUtils.initialize(this, optInOut);

            Timber.i("onCreate() clearing temporary folder");
            // A failed cleanup is only logged; startup goes on.
            try {
                TmpFileMgr.getInstance().clearTmpRootDir();
            } catch (final TmpFileMgrException e) {
                Timber.w(e, "Error clearing temporary folder");
            }

            RemoteConfigHandler.getInstance();
            sAnalyticsOptInOutUtils = new AnalyticsOptInOutUtils(this);

            Timber.i("preferenceMgr.getStoredOptInStartDate():%s", preferenceMgr.getLastStoredOptInOutDecisionDate());
            // Zero means no opt-in or opt-out decision has been stored, so data collection is
            // requested only once a decision exists.
            if (preferenceMgr.getLastStoredOptInOutDecisionDate() != 0) {
                AnalyticsOptInOutUtils.requestDataCollection(preferenceMgr);
            }

            mAlpacaGateway = new AlpacaGateway();
            mAlpacaGateway.evalRetryAlpacaPostConsent();
            doAlpacaGetRequests();
        }
    }

    /**
     * Requests a token only when all four conditions hold. For example, with a 30-day interval,
     * approval 31 days ago, last GET 31 days ago and an unchanged version code, a GET is made.
     * DAYS.convert truncates, so 30 days 23 hours counts as 30, which is not over 30.
     */
    private void doAlpacaGetRequests() {
        final SpsPreferenceMgr preferenceMgr = SpsPreferenceMgr.getInstance(this);

        long nowDate = new Date().getTime();
        long daysSinceEUAAccepted = TimeUnit.DAYS.convert(nowDate
            - preferenceMgr.getLastEulaApprovalDate(), TimeUnit.MILLISECONDS);
        long daysSinceAlpacaGetTry = TimeUnit.DAYS.convert(nowDate
            - preferenceMgr.getLastAlpacaGetTryDate(), TimeUnit.MILLISECONDS);
        int currentVersionCode = PluginUtils.getAppVersionCode(this);
        int oldVersionCode = preferenceMgr.getStoredAppVersionCode();
        Timber.d("Version: %s, code %s, stored %s", PluginUtils.getAppVersionName(this), currentVersionCode, oldVersionCode);
        int optInDays;
        // A non-numeric remote value falls back to a 30-day interval.
        try {
            optInDays = Integer.parseInt(RemoteConfigHandler.getInstance().getAlpacaFetchIntervalDays());
        } catch (final NumberFormatException e) {
            Timber.w(e, "Invalid optInDays");
            optInDays = ALPACA_MONTHLY_CADENCE;
        }
        // A zero approval date means the EULA was never approved. A version change skips this run;
        // the new code is stored below, so a later run can fetch.
        if ((preferenceMgr.getLastEulaApprovalDate() > 0) && (daysSinceEUAAccepted > optInDays)
            && (daysSinceAlpacaGetTry > optInDays) && (currentVersionCode == oldVersionCode)) {
            // If the EUA has been approved, the fetch interval has passed since approval and since
            // the last GET attempt (success or fail), and the app hasn't been upgraded, attempt another GET.
            mAlpacaGateway.getToken(false);
            preferenceMgr.setLastAlpacaGetTryDate(nowDate);
        }
        // The try date is written only when a GET was made; the version code on every call.
        preferenceMgr.setAppVersionCode(currentVersionCode);
    }

    /**
     * An unset analytics preference reads as false, so the cache is cleared.
     */
    public void setEulaAccepted() {
        // If opt-in is true, send any cached analytics data, otherwise discard it
        final Analytics analytics = Analytics.getInstance(this);
        if (SpsPreferenceMgr.getInstance(this).getAnalyticsPreference().get(Boolean.FALSE)) {
            analytics.sendCache();
        } else {
            analytics.clearCache();
        }
    }

    @Override
    public void onTerminate() {
        Timber.d("onTerminate()");

        sAnalyticsOptInOutUtils.close();

        super.onTerminate();
    }

    public static SamsungJobManager getJobManager() {
        return mJobManager;
    }

    /**
     * Null outside the main process and before onCreate.
     */
    public static AnalyticsOptInOutUtils getAnalyticsOptInOutUtils() {
        return sAnalyticsOptInOutUtils;
    }

    public static NativeLibChecker getNativeLibChecker() {
        return sNativeLibChecker;
    }

    /**
     * True only when this pid's process name equals the package name. It is false when the service
     * or the process list is unavailable, or when the pid is not listed.
     */
    public boolean isMainProcess() {
        //Get package name from application context
        String packageName = getApplicationContext().getPackageName();

        //Get Process name using ActivityManager
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            List<ActivityManager.RunningAppProcessInfo> runningProcess = activityManager.getRunningAppProcesses();
            if (runningProcess != null) {
                for (ActivityManager.RunningAppProcessInfo processInfo : runningProcess) {
                    if (processInfo.pid == android.os.Process.myPid()) {
                        // Compare process name with the package name
                        return TextUtils.equals(packageName, processInfo.processName);
                    }
                }
            }
        }
        return false;
    }
}
