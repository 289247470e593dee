/*
 * Connects the Android print service to the CalnolinCore print library. onCreate builds the core,
 * the id alias map, the authenticator and the analytics tracker, and copies the stored duplex and
 * username preferences into the core's default job options; a preference listener refreshes them
 * later. Each queued job gets a CalnolinJobHandler, kept in mJobHandlers until the handler's
 * completion callback removes it. Before the handler starts, the job resolves its printer address,
 * printer info and job options, and an analytics event is recorded. handleIntent sends certificate
 * and duplex confirmation intents to the handlers whose job targets the named printer. onDestroy
 * tears everything down and nulls mCalnolinCore, which most callbacks check before they use it.
 */
package com.sec.mobileprint.printservice.plugin.calnolin;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.print.PrintDocumentInfo;
import android.print.PrintJobInfo;
import android.print.PrinterId;
import android.printservice.PrintJob;

import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.core.App;
import com.sec.mobileprint.core.SpsPreferenceMgr;
import com.sec.mobileprint.printservice.plugin.IPrintServiceImpl;
import com.sec.mobileprint.printservice.plugin.ISettingsProviderListener;
import com.sec.mobileprint.printservice.plugin.PrintJobDetails;
import com.sec.mobileprint.printservice.plugin.SamsungPrintService;
import com.sec.mobileprint.printservice.plugin.analytics.Analytics;
import com.sec.mobileprint.printservice.plugin.analytics.PrintJobAnalyticsTracker;
import com.sec.mobileprint.printservice.plugin.analytics.PrintRoute;
import com.sec.mobileprint.printservice.plugin.analytics.PrinterType;
import com.sec.mobileprint.printservice.plugin.analytics.events.PrintJobEvent;
import com.sec.mobileprint.printservice.plugin.ui.notification.P2pPermissions;
import com.sec.mobileprint.printservice.plugin.utils.PluginUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.calnolin.common.BonjourInfo;
import org.calnolin.printlibrary.CalnolinCore;
import org.calnolin.printlibrary.CalnolinDiscovery;
import org.calnolin.printlibrary.CalnolinJobOptions;
import org.calnolin.printlibrary.CalnolinPrinterInfo;
import org.calnolin.printlibrary.P2pConnectionListener;
import org.calnolin.printlibrary.PrintPolicyListener;
import org.calnolin.printlibrary.PrinterConnectionInfo;
import org.calnolin.printlibrary.PrinterIds;
import org.calnolin.util.SafeCloseable;

import timber.log.Timber;

public class CalnolinPrintServiceImpl implements IPrintServiceImpl, CalnolinCore.CertificateChangeListener {
    /**
     * Maps printer state reason keywords to string resources, and several keywords share the
     * generic printer_error string. The map is filled by the instance initializer of an anonymous
     * LinkedHashMap subclass, so iteration follows the order of the put calls below.
     */
    public static final Map<String, Integer> BLOCKED_REASONS = new LinkedHashMap<String, Integer>() {
        {
            put("cover-open", R.string.calnolin_printer_state__door_open);
            put("jam", R.string.calnolin_printer_state__jammed);
            put("input-media-supply-empty", R.string.calnolin_printer_state__out_of_paper);
            put("service-request", R.string.calnolin_printer_state__check_printer);
            put("marker-ink-empty", R.string.calnolin_printer_state__out_of_ink);
            put("marker-toner-empty", R.string.calnolin_printer_state__out_of_toner);
            put("marker-ink-almost-empty", R.string.calnolin_printer_state__low_on_ink);
            put("marker-toner-almost-empty", R.string.calnolin_printer_state__low_on_toner);
            put("device-busy", R.string.calnolin_printer_state__busy);
            put("device-offline", R.string.calnolin_printer_state__offline);
            put("paused", R.string.calnolin_printer_state__paused);
            put("interpereter-error", R.string.calnolin_printer_state__printer_error);
            put("alert-removal-of-binary-change-entry", R.string.calnolin_printer_state__printer_error);
            put("configuration-change", R.string.calnolin_printer_state__printer_error);
            put("connecting-to-device", R.string.calnolin_printer_state__connecting);
            put("deactivated", R.string.calnolin_printer_state__printer_error);
            put("developer", R.string.calnolin_printer_state__marker_error);
            put("hold-new-jobs", R.string.calnolin_printer_state__busy);
            put("opc-life-over", R.string.calnolin_printer_state__marker_error);
            put("power-error", R.string.calnolin_printer_state__power_printer_error);
            put("spool-area-full", R.string.calnolin_printer_state__printer_error);
            put("stopped", R.string.calnolin_printer_state__stopped);
            put("timed-out", R.string.calnolin_printer_state__timed_out);
            put("shutdown", R.string.calnolin_printer_state__printer_error);
            put("printer-manual-reset", R.string.calnolin_printer_state__printer_error);
            put("make-envelope-error", R.string.calnolin_printer_state__printer_error);
            put("printer-nms-reset", R.string.calnolin_printer_state__printer_error);
            put("input-cannot-feed-size-selected", R.string.calnolin_printer_state__input_cannot_feed_size_selected);
            put("interlock", R.string.calnolin_printer_state__interlock_error);
            put("output-mailbox-select-failure", R.string.calnolin_printer_state__output_mailbox_select_failure);
            put("output-tray-missing", R.string.calnolin_printer_state__output_tray_missing);
            put("bander-error", R.string.calnolin_printer_state__bander_error);
            put("binder-error", R.string.calnolin_printer_state__binder_error);
            put("cleaner-error", R.string.calnolin_printer_state__printer_error);
            put("die-cutter-error", R.string.calnolin_printer_state__die_cutter_error);
            put("folder-error", R.string.calnolin_printer_state__folder_error);
            put("imprinter-error", R.string.calnolin_printer_state__printer_error);
            put("input-tray-error", R.string.calnolin_printer_state__input_tray_error);
            put("inserter-error", R.string.calnolin_printer_state__inserter_error);
            put("maker-error", R.string.calnolin_printer_state__marker_error);
            put("media-error", R.string.calnolin_printer_state__media_error);
            put("perforater-error", R.string.calnolin_printer_state__perforater_error);
            put("puncher-error", R.string.calnolin_printer_state__puncher_error);
            put("sepration-cutter-error", R.string.calnolin_printer_state__separation_cutter_error);
            put("sheet-rotator-error", R.string.calnolin_printer_state__sheet_rotator_error);
            put("slitter-error", R.string.calnolin_printer_state__slitter_error);
            put("stacker-error", R.string.calnolin_printer_state__stacker_error);
            put("stapler-error", R.string.calnolin_printer_state__stapler_error);
            put("stitcher-error", R.string.calnolin_printer_state__stitcher_error);
            put("subunit-error", R.string.calnolin_printer_state__subunit_error);
            put("trimmer-error", R.string.calnolin_printer_state__trimmer_error);
            put("wrapper-error", R.string.calnolin_printer_state__wrapper_error);
            put("client-error", R.string.calnolin_printer_state__client_error);
            put("server-error", R.string.calnolin_printer_state__printer_error);
            put("waiting", R.string.calnolin_printer_state__waiting);
            put("waiting-for-pin", R.string.calnolin_printer_state__waiting_for_pin);
            put("waiting-for-finishings-confirmation", R.string.calnolin_printer_state__waiting_for_finishings_confirmation);
            put("waiting-for-two-sided-confirmation", R.string.calnolin_printer_state__waiting_for_two_sided_confirmation);
            put("waiting-for-authentication-confirmation", R.string.calnolin_printer_state__waiting_for_authentication_confirmation);
            put("waiting-for-accounting-confirmation", R.string.calnolin_printer_state__waiting_for_accounting_confirmation);
            put("waiting-for-print-policy-confirmation", R.string.calnolin_printer_state__waiting_for_print_policy_mismatch_confirmation);
            put("bad-certificate", R.string.calnolin_printer_state__printer_bad_certificate);
            put("not-encrypted", R.string.calnolin_printer_state__printer_not_encrypted);
        }
    };
    /**
     * Translates print framework PrinterIds into the ids the core works with; onPrintJobQueued
     * uses it before looking up an address. It is created in onCreate.
     */
    private PrinterIdAliases mAliases;

    /**
     * Null before onCreate and after onDestroy. Callbacks that can outlive the service test it
     * before use.
     */
    private CalnolinCore mCalnolinCore;
    /**
     * Created lazily by getCalnolinDiscovery and cleaned up and nulled in onDestroy.
     */
    private CalnolinDiscovery mCalnolinDiscovery;
    /**
     * Created lazily by getP2pListener, only while P2P is both enabled and permitted.
     */
    private CalnolinP2pHandler mP2pHandler;

    /**
     * Registered as the core's printer authentication listener in onCreate, then closed and nulled
     * in onDestroy.
     */
    private Authenticator mAuthenticator;

    private SamsungPrintService mPrintService;

    private SpsPreferenceMgr mPrefs;

    /**
     * Reacts only to the username and duplex keys, since those are the only preferences copied
     * into the default job options. The null check skips the update once onDestroy has closed the
     * core.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener mOnSharedPreferenceChangeListener = ((sharedPreferences, key) -> {
        if ("USERNAME_PREF".equals(key) || "DUPLEX".equals(key)) {
            if (mCalnolinCore != null) {
                updateDefaultJobOptions();
            }
        }
    });

    /**
     * Only stores the service. Every other field is built in onCreate, so methods called before it
     * find nulls.
     */
    public CalnolinPrintServiceImpl(SamsungPrintService printService) {
        mPrintService = printService;
    }

    /**
     * Handlers of jobs still in progress. A handler is added in onPrintJobQueued and removed by
     * its own completion callback, so loops that may end a handler iterate over a copy.
     */
    private List<CalnolinJobHandler> mJobHandlers = new ArrayList<>();

    /**
     * Receives the analytics event of each queued job, keyed by print job id, and is handed to
     * every job handler.
     */
    private PrintJobAnalyticsTracker mTracker;

    @Override
    public void onCreate() {
        Timber.d("onCreate()");

        // The core is created first because the aliases, the authenticator and the default job
        // options all depend on it.
        mCalnolinCore = new CalnolinCore(mPrintService);
        mAliases = new PrinterIdAliases(mPrintService, mCalnolinCore);

        mPrefs = SpsPreferenceMgr.getInstance(mPrintService);

        mTracker = new PrintJobAnalyticsTracker(mPrintService.getApplication());

        mAuthenticator = new Authenticator(mPrintService, mCalnolinCore);

        mCalnolinCore.setPrinterAuthenticationListener(mAuthenticator);

        mCalnolinCore.setPrintPolicyListener(new PrintPolicyListener() {
            @Override
            public void onPolicyRequirement(Bundle bundle, PrinterId printerId, String reason) {
                //Here we always accept the print policy.
                mCalnolinCore.acceptPrintPolicy();
            }
        });

        // Certificate changes reported by the core arrive in onChange below.
        mCalnolinCore.setCertificateChangeListener(this);

        // Must run after mPrefs and mCalnolinCore are set, because it reads the former and writes
        // the latter. The listener is added only after this first sync.
        updateDefaultJobOptions();

        mPrefs.addListener(mOnSharedPreferenceChangeListener);
    }

    /**
     * Returns null while no core exists, that is before onCreate or after onDestroy. Otherwise it
     * creates one discovery object and reuses it until onDestroy.
     */
    CalnolinDiscovery getCalnolinDiscovery() {
        if (mCalnolinDiscovery == null) {
            if (mCalnolinCore != null) {
                mCalnolinDiscovery = new CalnolinDiscovery(mCalnolinCore);
            }
        }
        return mCalnolinDiscovery;
    }

    @Override
    public void onRequestCancelPrintJob(final PrintJob printJob) {
        Timber.d("onRequestCancelPrintJob(%s)", printJob.getInfo());

        // A cancel request that arrives after onDestroy is ignored.
        if (mCalnolinCore != null) {
            mCalnolinCore.cancelPrintJob(printJob);
        }
    }

    /**
     * Reads the core's current defaults and replaces the duplex selection with the stored duplex
     * preference, converted by CalnolinSettingsProvider.toCalnolinDuplex. It sets the requesting
     * user to the stored username, or to the default username when none is stored, and writes the
     * options back. Callers must ensure mCalnolinCore and mPrefs are set.
     */
    private void updateDefaultJobOptions(){
        CalnolinJobOptions options = mCalnolinCore.getDefaultJobOptions();
        int pref = mPrefs.getDuplexPref();
        options.getDuplex().setSelection(CalnolinSettingsProvider.toCalnolinDuplex(pref));
        options.setRequestingUser(mPrefs.getUsernamePreference().get(SpsPreferenceMgr.getDefaultUsername()));
        mCalnolinCore.setDefaultJobOptions(options);
    }

    @Override
    public void onPrintJobQueued(final PrintJob printJob, final PrintJobDetails details) {

        Timber.d("onPrintJobQueued()");
        // The callback receives the finished handler and drops it from mJobHandlers, so the list
        // holds only live jobs.
        final CalnolinJobHandler handler = new CalnolinJobHandler(mCalnolinCore, mPrintService, printJob, mTracker, h -> {
            mJobHandlers.remove(h);
        });
        mJobHandlers.add(handler);

        // The framework printer id is mapped to the library's id before the address lookup, so the
        // core sees its own id.
        PrinterId id = mAliases.getCalnolinId(printJob.getInfo().getPrinterId());
        final String address = mCalnolinCore.getAddress(id);

        // The connection is described only by address and id; both remaining arguments are null.
        final PrinterConnectionInfo printerConnectionInfo = new PrinterConnectionInfo(address, id, null, null);
        mCalnolinCore.requestPrinterInfo(printerConnectionInfo, new CalnolinDiscovery.PrinterInfoListener() {
            @Override
            public void onPrinterInfoAvailable(CalnolinPrinterInfo printerInfo, CalnolinJobOptions printerCapabilities) {
                // Job options are requested inside the printer-info callback, so the analytics
                // event can use both the printer info and the resolved options.
                mCalnolinCore.getJobOptions(printJob.getInfo(), printJob.getDocument().getInfo(), printerConnectionInfo, options -> {
                    analyticsPreparePrintJobEvent(printJob, printerInfo, options, details);

                    // the calnolin core might have been closed by onDestroy() in the meantime
                    if (mCalnolinCore != null) {
                        handler.start(printerConnectionInfo);
                    }
                });
            }

            @Override
            public void onPrinterInfoUnavailable() {
                // With no printer info, the handler is cancelled with "failed-connection-error"
                // and never started.
                handler.cancel("failed-connection-error");
            }
        });
    }

    private void analyticsPreparePrintJobEvent(PrintJob printJob, CalnolinPrinterInfo printerInfo, CalnolinJobOptions jobOptions, PrintJobDetails details) {
        Timber.d("analyticsPreparePrintJobEvent(%s)", jobOptions);

        // The global job counter goes up before the null printer id check, so it counts jobs whose
        // event is then skipped.
        PluginUtils.increaseGlobalPrintJobCounter(mPrintService);

        PrinterId printerId = printJob.getInfo().getPrinterId();
        if (printerId == null) return;

        // The printer type comes from the type encoded in the printer's local id, converted by
        // CalnolinDiscoverySessionImpl.toPrinterType.
        PrinterType printerType = CalnolinDiscoverySessionImpl.toPrinterType(
                PrinterIds.getType(printerId.getLocalId()));

        String printerModel = Analytics.checkForUnknown(printerInfo.getModelName());

        PrintJobEvent printJobEvent = new PrintJobEvent(App.context, printerType, printerModel);
        printJobEvent.setPrintRoute(PrintRoute.CALNOLIN);
        printJobEvent.setJobDetails(printJob);
        printJobEvent.setPrintingFlow(PluginUtils.getAnalyticsPrintingFlow(printJob.getDocument().getInfo().getName()));

        BonjourInfo bonjourInfo = printerInfo.getBonjourInfo();
        // The manufacturer is taken from Bonjour info when it is present. Otherwise null is passed
        // to checkForUnknown.
        String manufacturer = bonjourInfo != null ? bonjourInfo.getManufacturer() : null;
        printJobEvent.setManufacturer(Analytics.checkForUnknown(manufacturer));
        printJobEvent.setEncrypted(printerInfo.isSslSupported());

        // With null options the print settings are not set, and getSelectedFinishings below
        // returns "3".
        if (jobOptions != null) {
            printJobEvent.setCalnolinPrintSettings(jobOptions);
        }

        printJobEvent.setManualPrinter(details.isManualPrinter());
        printJobEvent.setPdfInfo(details.getPdfProducer(), details.getPdfCreator());

        String finishings = getSelectedFinishings(jobOptions);
        printJobEvent.setFinishings(finishings);
        printJobEvent.setJobAttemptCount(mPrintService.getJobAttemptCount(printJob));
        printJobEvent.setTimeStamp(System.currentTimeMillis());

        mTracker.onJobQueued(printJob.getId(), printJobEvent);
    }

    // Analytics code
    private String getSelectedFinishings(CalnolinJobOptions jobOptions) {
        // Builds a comma-separated string of finishing codes. For staple, punch and fold, the list
        // selection is used unless it equals 3; in that case the matching switch, when on, adds 4,
        // 5 or 10. Bind, saddle stitch and jog offset add 7, 8 and 14 when selected. Example:
        // staple list 3 with the switch on, punch and fold lists 3 with their switches off, and
        // bind on gives the list [4, 7] and the result "4,7".
        List<Integer> finishingList = new ArrayList<>();

        // Null options give the same "3" as options with no finishing selected.
        if (jobOptions == null) return "3";

        if (jobOptions.getStapleList().getValidSelection() != 3) {
            finishingList.add(jobOptions.getStapleList().getValidSelection());
        } else {
            if (jobOptions.getStapleSwitch().getValidSelection()) {
                finishingList.add(4);
            }
        }

        if (jobOptions.getPunchList().getValidSelection() != 3) {
            finishingList.add(jobOptions.getPunchList().getValidSelection());
        } else {
            if (jobOptions.getPunchSwitch().getValidSelection()) {
                finishingList.add(5);
            }
        }

        if (jobOptions.getFoldList().getValidSelection() != 3) {
            finishingList.add(jobOptions.getFoldList().getValidSelection());
        } else {
            if (jobOptions.getFoldSwitch().getValidSelection()) {
                finishingList.add(10);
            }
        }

        if (jobOptions.getBind().getValidSelection()) {
            finishingList.add(7);
        }

        if (jobOptions.getSaddleStitch().getValidSelection()) {
            finishingList.add(8);
        }

        if (jobOptions.getJogOffset().getValidSelection()) {
            finishingList.add(14);
        }

        // With nothing selected the list becomes [3], so the join below always has at least one
        // element.
        if (finishingList.isEmpty()) {
            finishingList.add(3);
        }

        String result = "";
        if (finishingList.size() > 0) {
            for (Integer i : finishingList) {
                result += i + ",";
            }
            // Drops the trailing comma left by the loop: [4, 7] builds "4,7," and becomes "4,7".
            result = result.substring(0, result.length() - 1);
        } else {
            result = "unknown";
        }

        return result;
    }

    /**
     * Resolves the address for the given id and asks the core for the job options of this job and
     * document. When the options arrive, the listener receives them wrapped in a
     * CalnolinSettingsProvider. The returned SafeCloseable is the one getJobOptions returns, so
     * the caller can close the pending request. mCalnolinCore must be set, meaning onCreate has
     * run.
     */
    @Override
    public SafeCloseable getSettingsProviderAsync(PrinterId id, PrintJobInfo printJob, PrintDocumentInfo document, final ISettingsProviderListener listener) {
        final String address = mCalnolinCore.getAddress(id);
        final PrinterConnectionInfo printerConnectionInfo = new PrinterConnectionInfo(address, id, null, null);

        return mCalnolinCore.getJobOptions(printJob, document, printerConnectionInfo, options ->
                listener.onSettingsProviderReady(new CalnolinSettingsProvider(options, document)));
    }

    /**
     * Returns null unless P2P is both enabled and permitted. The handler is created once and then
     * reused. If permission is withdrawn later, null is returned, but the cached handler stays
     * until onDestroy.
     */
    public P2pConnectionListener getP2pListener() {
        if (P2pPermissions.isEnabled(mPrintService) && P2pPermissions.isPermitted(mPrintService)) {
            if (mP2pHandler == null) {
                mP2pHandler = new CalnolinP2pHandler(mPrintService, mCalnolinCore);
            }

            return mP2pHandler;
        }

        return null;
    }

    /**
     * Null before onCreate and after onDestroy.
     */
    public CalnolinCore getCalnolinCore() {
        return mCalnolinCore;
    }

    public PrinterIdAliases getAliases() {
        return mAliases;
    }


    @Override
    public void onDestroy() {
        Timber.i("onDestroy()");

        // The preference listener is removed first, so preference changes during teardown cannot
        // reach the core.
        SpsPreferenceMgr.getInstance(mPrintService).removeListener(mOnSharedPreferenceChangeListener);

        // Iterates over a copy, so a handler that removes itself from mJobHandlers while closing
        // does not disturb the loop.
        for(CalnolinJobHandler handler : new ArrayList<>(mJobHandlers)) {
            handler.close();
        }
        // Clears any handlers that are still in the list after being closed.
        mJobHandlers.clear();

        if (mAuthenticator != null) {
            mAuthenticator.close();
            mAuthenticator = null;
        }

        if (mCalnolinDiscovery != null) {
            mCalnolinDiscovery.cleanup();
            mCalnolinDiscovery = null;
        }

        if (mP2pHandler != null) {
            mP2pHandler.cleanup();
            mP2pHandler = null;
        }

        // Listeners are detached before the core is closed. The core goes last because the
        // components above were built on it. Nulling it makes pending callbacks, such as the
        // job-options callback in onPrintJobQueued, skip starting their handler.
        if (mCalnolinCore != null) {
            mCalnolinCore.setPrinterAuthenticationListener(null);
            mCalnolinCore.setPrintPolicyListener(null);
            mCalnolinCore.close();
            mCalnolinCore = null;
        }
    }

    /**
     * Does nothing for a null intent, an intent without an action, or when the core is gone. Three
     * actions are handled, each aimed at the handlers whose job's printer id equals the
     * "printer-id" extra.
     */
    public void handleIntent(Intent intent) {
        if (intent == null || intent.getAction() == null || mCalnolinCore == null) {
            Timber.d("handleIntent() - no action or no CalnolinCore");
            return;
        }
        String action = intent.getAction();

        if ("certificate_accept_action".equals(action)) {
            PrinterId id = intent.getParcelableExtra("printer-id");
            byte[] certificate = intent.getByteArrayExtra("printer-certificate");
            Timber.d("accept certificate printerId localId=%s, certificate %s",
                    id.getLocalId(), certificate != null ? "len=" + certificate.length : "none");

            // A certificate is stored under the printer's local id in the core's certificate
            // store. A missing certificate removes that entry instead. Then every handler for that
            // printer is told to accept.
            if (certificate != null) {
                mCalnolinCore.getCertificateStore().put(id.getLocalId(), certificate);
            } else {
                mCalnolinCore.getCertificateStore().remove(id.getLocalId());
            }

            for (CalnolinJobHandler handler : mJobHandlers) {
                // Matches by equals on the framework PrinterId of the job, not by local id.
                if (handler.getJob().getInfo().getPrinterId().equals(id)) {
                    handler.acceptCertificate();
                }
            }
        } else if ("certificate_reject_action".equals(action)) {
            PrinterId id = intent.getParcelableExtra("printer-id");
            Timber.d("reject certificate printerId=%s", id.getLocalId());

            // make defensive copy of the list of handlers as the handler may be removed from the list while iterating
            for (CalnolinJobHandler handler : new ArrayList<>(mJobHandlers)) {
                if (handler.getJob().getInfo().getPrinterId().equals(id)) {
                    handler.rejectCertificate();
                }
            }
        } else if ("confirm_duplex_action".equals(action)) {
            // Every handler whose job targets this printer carries on printing without duplex.
            PrinterId id = intent.getParcelableExtra("printer-id");

            for (CalnolinJobHandler handlers : mJobHandlers) {
                if (handlers.getJob().getInfo().getPrinterId().equals(id)) {
                    handlers.printWithoutDuplex();
                }
            }
        }
    }

    /**
     * For a certificate change reported by the core, sets the validation response for that local
     * id to 0. The address is only logged, and the call is skipped once onDestroy has nulled the
     * core.
     */
    @Override
    public void onChange(String address, String localId, byte[] certificate) {
        Timber.d("CertificateChangeListener.onChange() printer=%s, id=%s", address, localId);

        if (mCalnolinCore != null) {
            mCalnolinCore.setValidateCertificateResponse(localId, 0);
        }
    }
}
