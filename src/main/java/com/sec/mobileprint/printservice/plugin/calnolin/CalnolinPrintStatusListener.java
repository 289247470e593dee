/*
 * Connects the print library's status callbacks for one print job to its Android PrintJob. Each
 * status event moves the job to started, blocked, failed, completed or cancelled, and reports the
 * same change to the analytics tracker under the job's id. Library reason strings become
 * user-facing text through the lookup tables below. When the library asks for consent or
 * accounting data, a dialog is built on the service context and answered through the library's
 * listener. Dialog references are kept in fields so closeDialogs, which onCancel calls, can
 * dismiss whichever one is open.
 */
package com.sec.mobileprint.printservice.plugin.calnolin;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.print.PrinterInfo;
import android.printservice.PrintJob;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.printservice.plugin.SamsungPrintService;
import com.sec.mobileprint.printservice.plugin.analytics.Analytics;
import com.sec.mobileprint.printservice.plugin.analytics.PrintJobAnalyticsTracker;
import com.sec.mobileprint.printservice.plugin.analytics.events.PrintJobEvent;
import com.sec.mobileprint.printservice.plugin.ui.AccountingDialog;
import com.sec.mobileprint.printservice.plugin.utils.UiUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.calnolin.printlibrary.ConfirmationListener;
import org.calnolin.printlibrary.CalnolinJobResult;
import org.calnolin.printlibrary.PrintStatusListener;
import org.calnolin.printlibrary.PrinterAccountingListener;

import timber.log.Timber;

/**
 * The status callback for our print job.
 * <p>
 * Here we listen for print status updates, successes/failures, and request things like a dialog to get manually explicit permisson to print if we are not using ssl.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class CalnolinPrintStatusListener implements PrintStatusListener {

    /**
     * Failure reasons for which onFail also shows a long toast, in addition to passing the text to
     * the job; every entry is also a key of FAILURE_REASONS, so the toast text is never null.
     */
    private final static List<String> TOAST_FAILURES =
        new ArrayList<String>() {
            {
                add("print-job-canceled-authentication-rejected");
                add("print-job-failed-accounting-missing");
                add("print-job-failed-p2p-connection");
            }
        };
    /**
     * Maps a library failure reason to a string resource; getFailureStatus returns null for any
     * reason not listed here. "device-offline" maps to a different string here than in
     * BLOCKED_REASONS.
     */
    private final static Map<String, Integer> FAILURE_REASONS =
        new LinkedHashMap<String, Integer>() {
            {
                put("print-job-canceled-authentication-rejected", R.string.calnolin_cancel_reason_authentication_rejected);
                put("print-job-failed-p2p-connection", R.string.calnolin_fail_reason_p2p);
                put("print-job-failed-accounting-missing", R.string.calnolin_fail_reason_accounting);
                put("print-job-failed-pin-length-incorrect", R.string.calnolin_fail_reason__pin_length_bad);
                put("print-job-failed-document-unavailable", R.string.calnolin_document_reading_error);
                put("device-offline", R.string.calnolin_fail_reason_offline);
                put("print-job-failed-document-reading-error", R.string.calnolin_document_reading_error);
            }
        };
    /**
     * Maps a printer-state reason to a string resource. Entry order matters: the map keeps
     * insertion order, and getBlockedStatus takes the first key in that order that the printer
     * reports. So for reported reasons {"device-busy", "jam"}, "jam" comes earlier here and the
     * jammed text wins. Many keys share one generic printer-error string.
     */
    public final Map<String, Integer> BLOCKED_REASONS =
        new LinkedHashMap<String, Integer>() {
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

                // Subunit and finishing-unit faults, most with their own string and a few falling
                // back to the generic printer error.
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

            }
        };
    /**
     * Analytics entries are keyed by the PrintJob id, so each tracker call below passes
     * mJob.getId().
     */
    private PrintJobAnalyticsTracker mTracker;
    /**
     * Held so closeDialogs can dismiss the dialog; these fields are set only when the matching
     * confirm method runs.
     */
    private AlertDialog mAuthWithoutSslDialog;
    private AlertDialog mPrintWithoutSslDialog;
    private AccountingDialog mAccountingDialog;
    private final SamsungPrintService mPrintServiceBase;
    private final PrintJob mJob;
    private AlertDialog mPrintFinishingOffDialog;

    /**
     * printServiceBase serves as the Context for strings, toasts, preferences and dialogs, and for
     * looking up printer info.
     */
    public CalnolinPrintStatusListener(SamsungPrintService printServiceBase, android.printservice.PrintJob job, CalnolinPrintServiceImpl printService
            , PrintJobAnalyticsTracker tracker) {
        mPrintServiceBase = printServiceBase;
        mJob = job;
        mTracker = tracker;
    }

    @Override
    public void onStart() {
        Timber.d("onStart");
        mJob.start();
    }

    @Override
    public void onBlock(String[] blockReason) {
        Timber.d("onBlock: " + blockReason);
        // getBlockedStatus returns null when the array is null or holds no known reason, so the
        // job may be blocked with no status text.
        mJob.block(getBlockedStatus(blockReason));
        // Only the first reason goes to analytics, even though the block text may come from a
        // later one. With a null or empty array the reason stays null; "waiting".equals(null) is
        // false, so the block is still recorded via checkForUnknown(null).
        String reason = null;
        if (blockReason != null && blockReason.length > 0) {
            reason = blockReason[0];
        }
        if (!"waiting".equals(reason)) {
            mTracker.onJobBlocked(mJob.getId(), Analytics.checkForUnknown(reason));
        }
    }

    @Override
    public void onUnblock() {
        Timber.d("onUnblock");
        // Unblocking is done by starting the job again, which returns it to the started state.
        mJob.start();
    }

    @Override
    public void onFail(CalnolinJobResult calnolinJobResult) {
        String failureReason = calnolinJobResult.getFailureReason();
        Timber.d("onFail: " + failureReason);
        // Null for a reason missing from FAILURE_REASONS; in that case the job fails with null
        // text.
        String failure = getFailureStatus(failureReason);
        if (TOAST_FAILURES.contains(failureReason)) {
            Toast.makeText(mPrintServiceBase, failure,
                           Toast.LENGTH_LONG).show();
        }
        mJob.fail(failure);

        // Analytics receives the raw library reason, not the localized text.
        mTracker.onJobFailed(mJob.getId(), failureReason);
    }

    @Override
    public void onSuccess(CalnolinJobResult calnolinJobResult) {
        Timber.d("onSuccess");
        mJob.complete();
        mTracker.onJobSucceed(mJob.getId());
    }

    @Override
    public void onCancel(CalnolinJobResult calnolinJobResult) {
        Timber.d("onCancel");
        mJob.cancel();
        mTracker.onJobCancelled(mJob.getId());
        // Dismisses any consent or accounting dialog still open for this job once it is cancelled.
        closeDialogs();
    }

    @Override
    public void onQueue(final int pageCount, final String passthroughDocType) {
        Timber.d("page count received : %d", pageCount);

        // Adds the page count and passthrough document type to the job's analytics event. Nothing
        // happens if the job has no tracker entry; if the entry has no event, setEvent is still
        // called with null.
        PrintJobAnalyticsTracker.Tracker trackInfo = mTracker.getTracker(mJob.getId());
        if (trackInfo != null) {
            PrintJobEvent printJobEvent = trackInfo.getEvent();
            if (printJobEvent != null) {
                printJobEvent.setPageCounters(pageCount);
                if (passthroughDocType != null) {
                    printJobEvent.setPassthroughFile(Analytics.checkForUnknown(passthroughDocType));
                }
            }
            mTracker.setEvent(mJob.getId(), printJobEvent);
        }
    }


    @Override
    public void confirmAuthenticationWithoutSsl(final ConfirmationListener confirmationListener) {
        Timber.d("confirmAuthenticationWithoutSSL");

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mPrintServiceBase);
        // Default 0 when the key is absent. Only the value 2 skips the dialog, and the positive
        // button is the only place that writes it.
        int answer = prefs.getInt("preference_key__remember_auth_without_ssl", 0);
        // 2 means the user chose not to be asked again
        if (2 == answer) {
            confirmationListener.confirmYes();
            return;
        }

        // Inflated on the dialog builder context so the "don't ask again" checkbox matches the
        // dialog theme.
        final View dialogLayout = View.inflate(UiUtils.getDialogBuilderContext(mPrintServiceBase), R.layout.calnolin_dont_ask_again_dialog, null);
        final CheckBox dontAsk = (CheckBox) dialogLayout.findViewById(R.id.dontAsk);
        mAuthWithoutSslDialog = UiUtils.createDialogBuilder(mPrintServiceBase)
                .setTitle(mPrintServiceBase.getString(R.string.calnolin_auth_over_nonSSL))
                .setView(dialogLayout)
                .setNegativeButton(mPrintServiceBase.getString(R.string.calnolin_cancel_job),
                        (dialog, id) -> confirmationListener.confirmNo())
                .setPositiveButton(mPrintServiceBase.getString(R.string.calnolin_send_credentials), (dialog, id) -> {
                    // The choice is stored only when the user confirms with the box ticked; Cancel
                    // or back-dismiss never stores it, so the dialog returns next time.
                    if (dontAsk.isChecked()) {
                        prefs.edit().putInt("preference_key__remember_auth_without_ssl", 2).apply();
                    }
                    confirmationListener.confirmYes();
                })
                .setOnCancelListener(dialog -> confirmationListener.confirmNo())
                .create();

        // If the dialog cannot be shown, the request is refused at once so the confirmation
        // listener still gets an answer.
        if (!UiUtils.safeShowToastDialog(mAuthWithoutSslDialog)) {
            confirmationListener.confirmNo();
        }
    }

    @Override
    public void confirmPrintWithoutSsl(final ConfirmationListener confirmationListener) {
        Timber.d("confirmPrintWithoutSSL");
        // Shares its title string with the authentication dialog but has no "don't ask again"
        // option, so it appears on every such request.
        mPrintWithoutSslDialog = UiUtils.createDialogBuilder(mPrintServiceBase)
                .setTitle(mPrintServiceBase.getString(R.string.calnolin_auth_over_nonSSL))
                .setMessage(mPrintServiceBase.getString(R.string.calnolin_print_without_ssl))
                .setNegativeButton(mPrintServiceBase.getString(R.string.calnolin_cancel_job),
                        (dialog, id) -> confirmationListener.confirmNo())
                .setPositiveButton(mPrintServiceBase.getString(R.string.calnolin_print_anyway),
                        (dialog, id) -> confirmationListener.confirmYes())
                .setOnCancelListener(dialog -> confirmationListener.confirmNo())
                .create();
        // As with authentication, a dialog that cannot be shown counts as a refusal.
        if (!UiUtils.safeShowToastDialog(mPrintWithoutSslDialog)) {
            confirmationListener.confirmNo();
        }
    }

    @Override
    public void confirmPrintWithoutFinishing(final ConfirmationListener confirmationListener) {
        // The builder comes from the static helper below; the created dialog is kept for
        // closeDialogs.
        mPrintFinishingOffDialog = createFinishingChangeOffDialog(mPrintServiceBase, confirmationListener).create();

        if (!UiUtils.safeShowToastDialog(mPrintFinishingOffDialog)) {
            confirmationListener.confirmNo();
        }
    }

    @Override
    public void confirmPrintWithoutDuplex(final ConfirmationListener confirmationListener) {
        // printing without duplex is accepted without asking the user
        confirmationListener.confirmYes();
    }

    /**
     * Yes only on the positive button; the negative button and back or outside cancellation both
     * answer no.
     */
    private static AlertDialog.Builder createFinishingChangeOffDialog(final Context context, final ConfirmationListener confirmationListener) {
        return UiUtils.createDialogBuilder(context).setTitle(context.getString(R.string.calnolin_finishing_change_off))
                .setMessage(context.getString(R.string.calnolin_finishing_change_off_message))
                .setNegativeButton(context.getString(R.string.calnolin_cancel_job),
                        (dialog, id) -> confirmationListener.confirmNo())
                .setPositiveButton(context.getString(R.string.calnolin_print_anyway),
                        (dialog, id) -> confirmationListener.confirmYes())
                .setOnCancelListener(dialog -> confirmationListener.confirmNo());
    }

    @Override
    public void onAccountingInfoMissing(boolean idRequired, boolean userRequired, PrinterAccountingListener printerAccountingListener) {
        Timber.d("onAccountingInfoMissing");

        // Used only for the printer name in the dialog title; the result is dereferenced without a
        // null check.
        final PrinterInfo printerInfo = mPrintServiceBase.getPrinterInfo(mJob.getInfo().getPrinterId());
        // Adapts the dialog's callback to the library listener. The accountJobs flag is dropped
        // because the dialog's on/off toggle is hidden below.
        AccountingDialog.OnAccountingInfoListener listener = new AccountingDialog.OnAccountingInfoListener() {
            @Override
            public void onAccountingInfo(boolean accountJobs, String accountingId, String userId) {
                printerAccountingListener.onAccountInfo(accountingId, userId);
            }

            @Override
            public void onCancelled() {
                printerAccountingListener.onCancelled();
            }
        };
        // Unlike the confirmation dialogs, there is no fallback here when the dialog cannot be
        // shown.
        mAccountingDialog = new AccountingDialog.Builder(UiUtils.getDialogBuilderContext(mPrintServiceBase), listener)
                .setShowOnOff(false)
                .setTitle(mPrintServiceBase.getString(R.string.calnolin_missing_accounting, printerInfo.getName()))
                .setIdRequired(idRequired)
                .setUserRequired(userRequired)
                .show();
    }

    /**
     * Each AlertDialog field is dismissed and cleared only if it is currently showing; a hidden
     * one keeps its reference. The accounting dialog is dismissed whenever it is non-null.
     * Repeated calls do nothing once the fields are cleared.
     */
    public void closeDialogs() {
        Timber.d("closing dialogs if open");
        if (mAuthWithoutSslDialog != null && mAuthWithoutSslDialog.isShowing()) {
            mAuthWithoutSslDialog.dismiss();
            mAuthWithoutSslDialog = null;
        }

        if (mPrintWithoutSslDialog != null && mPrintWithoutSslDialog.isShowing()) {
            mPrintWithoutSslDialog.dismiss();
            mPrintWithoutSslDialog = null;
        }

        if (mAccountingDialog != null) {
            mAccountingDialog.dismiss();
            mAccountingDialog = null;
        }

        if (mPrintFinishingOffDialog != null && mPrintFinishingOffDialog.isShowing()) {
            mPrintFinishingOffDialog.dismiss();
            mPrintFinishingOffDialog = null;
        }
    }

    /**
     * Scans the table, not the array, so priority follows BLOCKED_REASONS order and unknown
     * reasons are ignored. For example, ["waiting", "cover-open"] gives the door-open text because
     * "cover-open" is listed first; ["foo"] gives null.
     */
    private String getBlockedStatus(String[] blockedReasons) {
        String strBlockedStatus = null;
        if (blockedReasons == null) {
            return strBlockedStatus;
        }

        // Wraps the array as a fixed-size list only so contains can be used for each table key.
        List<String> blockedReasonList = Arrays.asList(blockedReasons);
        for (String blockedReason : BLOCKED_REASONS.keySet()) {
            if (blockedReasonList.contains(blockedReason)) {
                strBlockedStatus = mPrintServiceBase.getString(BLOCKED_REASONS.get(blockedReason));
                break;
            }
        }
        return strBlockedStatus;
    }

    /**
     * Returns the localized text for a listed reason; an unlisted or null reason finds no entry
     * and gives null.
     */
    private String getFailureStatus(String failureReason) {
        Integer id = FAILURE_REASONS.get(failureReason);
        if(id != null) {
            return mPrintServiceBase.getString(id);
        }
        return null;
    }
}
