/*
 * Counts down the model-update services that are still outstanding. When the count reaches zero,
 * it either restarts the services that reported failure or finishes initialization. The
 * constructor takes the number of services expected, marks the app model as initializing, and
 * starts a stopwatch when debug logging is on. Each service reports through modelUpdated or
 * modelUpdateFailed. Every report decrements the countdown, and a failure also queues its intent
 * in a static list shared by all instances. When the count hits zero, verifyUpdateCompletion
 * either restarts the queued intents under a fresh countdown, or ensures a device token, runs the
 * login check and announces that initialization is done.
 */
package com.sec.android.ngen.common.lib.auth.model;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sec.android.ngen.common.alib.systemcommon.guava.Stopwatch;
import com.sec.android.ngen.common.alib.systemcommon.intent.aa.AAContextChangedIntent;
import com.sec.android.ngen.common.alib.systemcommon.lsmcp.data.PrinterInfo;
import com.sec.android.ngen.common.alib.systemcommon.lsmcp.helper.LSMContentProviderHelper;
import com.sec.android.ngen.common.alib.systemcommon.util.UserDetails;
import com.sec.android.ngen.common.lib.auth.services.StandardAccountingUpdater;
import com.sec.android.ngen.common.lib.auth.services.SyncThruUpdater;
import com.sec.android.ngen.common.lib.auth.utils.AuthUtil;
import com.sec.android.ngen.common.lib.auth.utils.LoginCheck;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import net.obsalio.ui.local.android.lib.common.log.XLog;
import net.obsalio.ws.v1.authc.ProviderName;

public class ModelInitializationTracker {
    private static final String TAG = "AA";
    /**
     * This class never adds to these two public lists. It only clears them after initialization
     * succeeds.
     */
    public static final List<String> NOTREADYSERVICES = new ArrayList<String>();
    public static final List<Intent> FAILEDINTENTS = new ArrayList<Intent>();
    /**
     * Intents of the services that reported failure, shared by every tracker instance. It is only
     * touched while holding its own lock, and it is emptied once its intents are restarted.
     */
    private static final List<Intent> FAILEDSERVICES = new ArrayList<Intent>();
    /**
     * The number of service reports still awaited. On a retry it is replaced with a new
     * AtomicInteger rather than reset.
     */
    public AtomicInteger mCountdownCounter;
    AtomicInteger mFailedServicesCounter;
    Stopwatch mStopwatch = null;
    ModelInitializationTracker(int i, Context context) {
        this.mCountdownCounter = new AtomicInteger(i);
        this.mFailedServicesCounter = new AtomicInteger(0);
        // Level 3 is Log.DEBUG, so timing is measured only when debug logging is enabled for the
        // tag.
        if (Log.isLoggable("AA", 3)) {
            this.mStopwatch = new Stopwatch();
            this.mStopwatch.start();
        }
        AppModel model = AuthenticationApplication.getModel();
        model.setState(AppModel.State.ST_INITIALIZING, context);
    }

    /**
     * Starts the updater service that matches the active primary provider, either standard
     * accounting or SyncThru. Any other provider starts nothing, and a null providers object or
     * entry only logs an error.
     */
    private void updateForScreenType(Context context) {
        XLog.i("AA", "updateForScreenType");
        Providers providers = AuthenticationApplication.getModel().getProviders();
        if (providers == null) {
            XLog.e("AA", "Providers is null!");
        } else if (providers.get() == null) {
            XLog.e("AA", "ProvidersEntry is null!");
        } else {
            ProviderName activePrimaryProvider = providers.get().getActivePrimaryProvider();
            Intent intent;
            if (ProviderName.PN_STANDARDACCOUNTING.equals(activePrimaryProvider)) {
                XLog.i("AA", "active provider is standard accounting data update required");
                intent = new Intent(context, StandardAccountingUpdater.class);
            } else if (!ProviderName.PN_SYNCTHRU.equals(activePrimaryProvider)) {
                return;
            } else {
                XLog.i("AA", "active provider is SyncThruUpdater data update required");
                intent = new Intent(context, SyncThruUpdater.class);
            }
            context.startService(intent);
        }
    }

    /**
     * Runs once the countdown reaches zero. Example: if 5 services are expected and 2 fail, the
     * fifth report brings the count to 0 with a failure count of 2. A new countdown of 2 is then
     * set, the failure counter is reset, and both intents are restarted.
     */
    private void verifyUpdateCompletion(Context context) {
        try {
            XLog.i("AA", "verifyUpdateCompletion");
            int failedCount = this.mFailedServicesCounter.get();
            if (failedCount != 0) {
                XLog.i("AA", "Retry needed ");
                XLog.i("AA", "failedServiceCount", failedCount);
                // Count down again only for the services that are restarted
                this.mCountdownCounter = new AtomicInteger(failedCount);
                this.mFailedServicesCounter = new AtomicInteger(0);
                // Restarting and clearing happen under one lock. This means an add from
                // modelUpdateFailed cannot land between the two steps and be cleared without being
                // restarted.
                synchronized (FAILEDSERVICES) {
                    for (Intent next : FAILEDSERVICES) {
                        if (next != null) {
                            XLog.i("AA", "Starting failed intent");
                            if (next.getAction() != null) {
                                XLog.i("AA", "Restart intent", next.getAction());
                            }
                            context.startService(next);
                        } else {
                            XLog.i("AA", "Intent to restart null");
                        }
                    }
                    FAILEDSERVICES.clear();
                }
                // Completion now waits for the restarted services to report again.
                return;
            }
            XLog.i("AA", "No failed model");
            AppModel model = AuthenticationApplication.getModel();
            if (model == null) {
                XLog.i("AA", "app model null");
                return;
            }
            // mStopwatch is null when logging was off at construction, so it is checked directly.
            if (this.mStopwatch != null) {
                this.mStopwatch.stop();
                XLog.i("AA", "Model initialization elapsed time(ms): ", this.mStopwatch.elapsed(TimeUnit.MILLISECONDS));
            }
            AccountManager accountManager = AccountManager.get(context);
            PrinterInfo printer = LSMContentProviderHelper.getPrinter(context);
            if (printer == null) {
                XLog.e("AA", "PI NULL");
                return;
            }
            // A device token is created only when the stored unauthenticated token or secret is
            // null or empty.
            if (UserDetails.getUnAuthenticatedToken(context) != null && !UserDetails.getUnAuthenticatedToken(context).isEmpty() && UserDetails.getUnAuthenticatedSecret(context) != null && !UserDetails.getUnAuthenticatedSecret(context).isEmpty()) {
                XLog.i("AA", "token creation not required");
            } else {
                XLog.i("AA", "Creating token as not found");
                AuthUtil.createTokenForDeviceAccount(context, accountManager, printer);
            }
            // The model is marked initialized, the updater started and the broadcast sent only
            // when the login check passes. Otherwise this method changes neither the state nor the
            // lists.
            if (LoginCheck.afterModelUpdate(context, model.getProviders(), model.getLoginPages())) {
                model.setState(AppModel.State.ST_INITIALIZED, context);
                updateForScreenType(context);
                NOTREADYSERVICES.clear();
                FAILEDINTENTS.clear();
                XLog.i("AA", "sending AACC_AA_INITIALIZED");
                AAContextChangedIntent.broadcast("AA", context, AAContextChangedIntent.Cause.AACC_AA_INITIALIZED);
            }
        } catch (Exception e) {
            XLog.i("AA", "Update failed", e.getMessage());
        }
    }

    /**
     * The intent is queued and the failure counter incremented under one lock, before the
     * decrement. This way the completion check that follows already counts this failure.
     */
    public void modelUpdateFailed(Intent intent, Context context) {
        XLog.i("AA", "modelUpdateFailed");
        try {
            synchronized (FAILEDSERVICES) {
                FAILEDSERVICES.add(intent);
                this.mFailedServicesCounter.incrementAndGet();
            }
            int remaining = this.mCountdownCounter.decrementAndGet();
            XLog.i("AA", "modelUpdateFailed.  i = ", remaining);
            if (remaining <= 0) {
                verifyUpdateCompletion(context);
            }
        } catch (Exception e) {
            XLog.i("AA", "modelUpdateFailed", e.getMessage());
        }
    }

    /**
     * The intent is only logged. Success is recorded solely by the decrement.
     */
    public void modelUpdated(Context context, Intent intent) {
        int remaining = this.mCountdownCounter.decrementAndGet();
        XLog.i("AA", "modelUpdated.  i = ", remaining);
        if (intent == null || intent.getAction() == null) {
            XLog.i("AA", "intent or action null");
        } else {
            XLog.i("AA", "update check intent", intent.getAction());
        }
        // This tests "at or below zero" rather than "exactly zero", so any report arriving after
        // the count is exhausted triggers the completion check again.
        if (remaining <= 0) {
            verifyUpdateCompletion(context);
        }
    }
}
