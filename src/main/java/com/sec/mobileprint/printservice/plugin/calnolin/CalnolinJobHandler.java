/*
 * Drives one Android PrintJob through a Calnolin print job. start() builds the library job and
 * queues it, with this handler as its listener. The library's callbacks then move the PrintJob
 * between started, blocked, failed, completed and cancelled, and update the analytics tracker for
 * the job id. Blocking reasons and failure codes become user-visible text through the static
 * tables. Certificate and duplex prompts stay pending as notifications until acceptCertificate,
 * rejectCertificate or printWithoutDuplex answers them. On each end state, close() runs at once,
 * while the PrintJob's final state change is posted to the main looper after the remote-config end
 * delay.
 */
package com.sec.mobileprint.printservice.plugin.calnolin;

import android.os.Handler;
import android.print.PrinterId;
import android.print.PrinterInfo;
import android.printservice.PrintJob;
import android.widget.Toast;

import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.core.App;
import com.sec.mobileprint.printservice.plugin.SamsungPrintService;
import com.sec.mobileprint.printservice.plugin.analytics.Analytics;
import com.sec.mobileprint.printservice.plugin.analytics.PrintJobAnalyticsTracker;
import com.sec.mobileprint.printservice.plugin.analytics.events.PrintJobEvent;
import com.sec.mobileprint.printservice.plugin.ui.notification.CertificateNotification;
import com.sec.mobileprint.printservice.plugin.ui.notification.DuplexConfirmationNotification;
import com.sec.mobileprint.printservice.plugin.utils.RemoteConfigHandler;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.calnolin.printlibrary.ConfirmationListener;
import org.calnolin.printlibrary.JobQueuedParams;
import org.calnolin.printlibrary.CalnolinCore;
import org.calnolin.printlibrary.CalnolinJobResult;
import org.calnolin.printlibrary.CalnolinPrintJob;
import org.calnolin.printlibrary.PinPrintingListener;
import org.calnolin.printlibrary.PrintStatusListener;
import org.calnolin.printlibrary.PrinterAccountingListener;
import org.calnolin.printlibrary.PrinterConnectionInfo;
import org.calnolin.util.SafeCloseable;

import timber.log.Timber;

/**
 * Bridges one Android PrintJob to one Calnolin print job. Library status callbacks are mirrored onto
 * the PrintJob, the analytics tracker and the notifications. close() dismisses the notifications
 * and hands this handler to the OnCloseListener.
 */
public class CalnolinJobHandler implements PrintStatusListener, AutoCloseable {

    /**
     * Divisor that turns byte counts into kilobytes in getFailureStatus. It is a double so the
     * division keeps its fraction, e.g. 1536 / 1024.0 = 1.5.
     */
    private static final double K_BYTE_SIZE = 1024.0;

    /**
     * Maps printer-state reason keywords to string resources for the blocked status. It is a
     * LinkedHashMap because getBlockedStatus walks it in insertion order and returns the first
     * match, so an earlier entry wins. For example, reasons {"jam", "cover-open"} yield the
     * door-open text, since cover-open is put first. Several keys share the generic printer-error
     * text.
     */
    private static final Map<String, Integer> BLOCKING_REASONS = new LinkedHashMap<String, Integer>() {{
        put("cover-open", R.string.calnolin_printer_state__door_open);
        put("jam", R.string.calnolin_printer_state__jammed);
        put("input-media-supply-empty", R.string.calnolin_printer_state__out_of_paper);
        put("service-request", R.string.calnolin_printer_state__check_printer);
        put("marker-ink-empty", R.string.calnolin_printer_state__out_of_ink);
        put("marker-toner-empty", R.string.calnolin_printer_state__out_of_toner);
        put("marker-ink-almost-empty", R.string.calnolin_printer_state__low_on_ink);
        put("marker-toner-almost-empty", R.string.calnolin_printer_state__low_on_toner);

        // Busy, offline and paused come after the physical faults above, so they are only shown
        // when none of those is also reported.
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

        // Being last, the two-sided confirmation and certificate states are only shown when no
        // other listed reason is present.
        put("waiting-for-two-sided-confirmation", R.string.calnolin_printer_state__waiting_for_two_sided_confirmation);
        put("bad-certificate", R.string.calnolin_printer_state__printer_bad_certificate);
        put("not-encrypted", R.string.calnolin_printer_state__printer_not_encrypted);
    }};

    /**
     * Failure codes for which onFail also shows a long Toast besides failing the job.
     * failed-pdf-size-limitation has no FAILURE_REASONS entry; its text is built in
     * getFailureStatus.
     */
    private static final List<String> TOAST_FAILURES = new ArrayList<String>() {{
        add("canceled-authentication-rejected");
        add("failed-accounting-missing");
        add("failed-p2p-connection");
        add("failed-pdf-size-limitation");
    }};

    /**
     * Failure code to message resource for getFailureStatus. A code missing here, other than the
     * PDF size case, gives a null status.
     */
    private static final Map<String, Integer> FAILURE_REASONS = new LinkedHashMap<String, Integer>() {{
        put("canceled-authentication-rejected", R.string.calnolin_cancel_reason_authentication_rejected);
        put("failed-p2p-connection", R.string.calnolin_fail_reason_p2p);
        put("failed-accounting-missing", R.string.calnolin_fail_reason_accounting);
        put("failed-pin-length-incorrect", R.string.calnolin_fail_reason__pin_length_bad);
        put("failed-document-unavailable", R.string.calnolin_document_reading_error);
        put("device-offline", R.string.calnolin_fail_reason_offline);
        put("failed-document-reading-error", R.string.calnolin_document_reading_error);
        put("failed-wifi-direct-connection-lost", R.string.calnolin_fail_reason_wifi_direct_connection_lost);
        put("failed-wifi-off", R.string.calnolin_fail_reason_wifi_off);
        put("printer-capability-error", R.string.job_status_error_comminication_error);
    }};

    private final CalnolinCore mCalnolinCore;
    private final SamsungPrintService mPrintServiceBase;
    private final PrintJob mJob;
    private final OnCloseListener mOnCloseListener;
    /**
     * Main-looper handler, so the delayed fail, complete and cancel calls on the PrintJob run on
     * the main thread.
     */
    private Handler mainHandler = new Handler(App.context.getMainLooper());
    /**
     * Analytics store keyed by the PrintJob id. Every callback reports to it under mJob.getId().
     */
    private PrintJobAnalyticsTracker mTracker;

    /**
     * Set by start() and null before that; the certificate and duplex actions use this as their
     * guard.
     */
    private CalnolinPrintJob mCalnolinPrintJob;
    /**
     * Non-null only while a certificate prompt is pending. It is cleared by accept, reject or
     * close.
     */
    private SafeCloseable mCertificateNotification;
    private SafeCloseable mDuplexConfirmationNotification;
    /**
     * Library callback waiting for the user's duplex decision. printWithoutDuplex answers it and
     * then clears it.
     */
    private ConfirmationListener mConfirmationListener;

    CalnolinJobHandler(CalnolinCore calnolinCore,
                     SamsungPrintService printServiceBase,
                     PrintJob printJob,
                     PrintJobAnalyticsTracker tracker,
                     OnCloseListener onCloseListener) {
        this.mCalnolinCore = calnolinCore;
        this.mPrintServiceBase = printServiceBase;
        this.mJob = printJob;
        this.mTracker = tracker;
        this.mOnCloseListener = onCloseListener;
    }

    public PrintJob getJob() {
        return mJob;
    }

    @Override
    public void onStart() {
        Timber.d("onStart()");
        mJob.start();
    }

    @Override
    public void onBlock(String[] reasons) {
        // reasons may be null. The log then shows an empty string, and getBlockedStatus returns
        // null, so the job is blocked without a message.
        Timber.d("onBlock(%s)", reasons != null ? Arrays.asList(reasons) : "");
        mJob.block(getBlockedStatus(reasons));

        // Only the first reason goes to analytics, while the displayed text comes from the
        // highest-ranked reason in BLOCKING_REASONS. With a null or empty array the reason is
        // null, and that null is what checkForUnknown receives.
        String reason = (reasons != null && reasons.length > 0) ? reasons[0] : null;
        // the plain waiting state is not tracked as a block
        if (!"waiting".equals(reason)) {
            mTracker.onJobBlocked(mJob.getId(), Analytics.checkForUnknown(reason));
        }
    }

    @Override
    public void onUnblock() {
        Timber.d("onUnblock()");
        // An unblock moves the job back to started.
        mJob.start();
    }

    @Override
    public void onFail(final CalnolinJobResult result) {
        String failCode = result.getFailureReason();
        Timber.d("onFail(%s)", failCode);
        // Built before the Toast so the same text is both shown and used as the fail status. It is
        // null for an unmapped code.
        String failStatus = getFailureStatus(result, failCode);

        if (TOAST_FAILURES.contains(failCode)) {
            Toast.makeText(mPrintServiceBase, failStatus, Toast.LENGTH_LONG).show();
        }

        // Analytics gets the code, the attempt count the service keeps for this job and the
        // current time.
        mTracker.onJobFailed(mJob.getId(), failCode, mPrintServiceBase.getJobAttemptCount(mJob), System.currentTimeMillis());
        // The fail waits out the remote-config end delay, but close() below runs at once, so the
        // handler is released before the PrintJob leaves its current state.
        mainHandler.postDelayed(() -> mJob.fail(failStatus), RemoteConfigHandler.getInstance().getJobEndDelay());
        close();
    }

    @Override
    public void onSuccess(CalnolinJobResult result) {
        Timber.d("onSuccess()");
        mTracker.onJobSucceed(mJob.getId(), mPrintServiceBase.getJobAttemptCount(mJob), System.currentTimeMillis());
        // The per-job attempt entry is removed once the job succeeds, after its count has been
        // read for analytics.
        mPrintServiceBase.removeJobAttemptMapEntry(mJob);
        mainHandler.postDelayed(() -> {
            Timber.d("Logging onSuccess");
            mJob.complete();
        }, RemoteConfigHandler.getInstance().getJobEndDelay());
        close();
    }

    @Override
    public void onCancel(CalnolinJobResult result) {
        Timber.d("onCancel()");
        mTracker.onJobCancelled(mJob.getId(), mPrintServiceBase.getJobAttemptCount(mJob), System.currentTimeMillis());
        mPrintServiceBase.removeJobAttemptMapEntry(mJob);
        close();
        // Here close() runs before the cancel is posted; the cancel still waits out the end delay.
        mainHandler.postDelayed(mJob::cancel, RemoteConfigHandler.getInstance().getJobEndDelay());
    }

    @Override
    public void onQueue(JobQueuedParams jobQueuedParams) {
        Timber.d("onQueue(pageCount=%d)", jobQueuedParams.getPageCount());
        // The tracker may have no entry for this job id, or an entry with no event. Either way the
        // queue data is dropped.
        PrintJobAnalyticsTracker.Tracker tracker = mTracker.getTracker(mJob.getId());
        if (tracker != null) {
            PrintJobEvent event = tracker.getEvent();
            if (event != null) {
                // The page count and the PDF producer and creator are written into the event,
                // which is then stored back under the job id.
                event.setPageCounters(jobQueuedParams.getPageCount());
                event.setPdfInfo(jobQueuedParams.getPdfProducer(), jobQueuedParams.getPdfCreator());
                mTracker.setEvent(mJob.getId(), event);
            }
        }
    }

    @Override
    public void onAccountingInfoAvailable(String userId, String accountId) {
        // Accounting data is only logged here.
        Timber.d("onAccountingInfoAvailable(%s, %s)", userId, accountId);
    }

    @Override
    public void onCertificateChange(byte[] certificate) {
        Timber.d("onCertificateChange");
        // The returned closeable is kept so accept, reject or close can dismiss the notification.
        // The printer name may be empty, as getPrinterName explains.
        mCertificateNotification = new CertificateNotification(App.context, getPrinterName(), mJob.getInfo().getPrinterId(), certificate).show();
    }

    /**
     * Until this runs, acceptCertificate, rejectCertificate and printWithoutDuplex return early,
     * because mCalnolinPrintJob is null.
     */
    public void start(PrinterConnectionInfo connectionInfo) {
        // This handler is the job's status listener, so every later library callback lands in this
        // class.
        mCalnolinPrintJob = new CalnolinPrintJob(mCalnolinCore, mJob, connectionInfo, this);
        mCalnolinCore.queuePrintJob(mCalnolinPrintJob);
    }

    // Certificate changed
    public void acceptCertificate() {
        // Ignored unless the job was started and a certificate prompt is pending. Because the
        // field is then cleared, a repeated accept restarts the job only once.
        if (mCalnolinPrintJob == null || mCertificateNotification == null) return;
        Timber.d("acceptCertificate()");
        mCertificateNotification.close();
        mCertificateNotification = null;
        // The library job is restarted once the new certificate is accepted.
        mCalnolinPrintJob.restart();
    }
    public void rejectCertificate() {
        if (mCalnolinPrintJob == null || mCertificateNotification == null) return;
        Timber.d("rejectCertificate()");
        mCertificateNotification.close();
        mCertificateNotification = null;
        // bad-certificate is passed as the message id that cancel resolves through the core.
        cancel("bad-certificate"); // trigger cancel
    }

    /**
     * Cancels from this side without a library callback. It resolves the message for messageId
     * through the core and builds a result carrying it and the job id. It then replays onQueue
     * with zero pages and null PDF info, which writes those into the analytics event. Finally
     * onCancel records the cancel, closes the handler and posts PrintJob.cancel().
     */
    public void cancel(String messageId) {
        String message = mCalnolinCore.getConnectionFailureMessage(mJob.getInfo().getPrinterId(), messageId);
        CalnolinJobResult.Builder jobBuilder = new CalnolinJobResult.Builder(message, mJob.getId().toString() );
        // set empty parameters and cancel job
        this.onQueue(new JobQueuedParams(0, null, null, null, null));
        this.onCancel(jobBuilder.build());
    }

    // Printing without finishing is always accepted
    @Override
    public void confirmPrintWithoutFinishing(ConfirmationListener listener) {
        Timber.d("confirmPrintWithoutFinishing() - accepting");
        listener.confirmYes();
    }

    // Asks the user whether to print without duplex
    @Override
    public void confirmPrintWithoutDuplex(ConfirmationListener listener) {
        Timber.d("confirmPrintWithoutDuplex()");
        // The listener is kept for printWithoutDuplex. The notification only asks the user, and
        // the answer arrives through that method.
        mConfirmationListener = listener;
        mDuplexConfirmationNotification = DuplexConfirmationNotification.create(getPrinterName(), mJob.getInfo().getPrinterId());
    }
    public void printWithoutDuplex() {
        // Returns unless the job started and a duplex prompt is pending. Because both fields are
        // then cleared, confirmYes is sent at most once per prompt.
        if (mCalnolinPrintJob == null || mDuplexConfirmationNotification == null) {
            return;
        }
        Timber.d("printWithoutDuplex()");
        mDuplexConfirmationNotification.close();
        mDuplexConfirmationNotification = null;
        mConfirmationListener.confirmYes();
        mConfirmationListener = null;
    }

    @Override
    public void onAccountingInfoMissing(boolean userInfoMissing, boolean accountInfoMissing, PrinterAccountingListener listener) {
        Timber.d("onAccountingInfoMissing() - cancelling");
        listener.onCancelled(); // no UI for it
    }

    @Override
    public void onPinInfoMissing(boolean numericOnly, PinPrintingListener listener) {
        Timber.d("onPinInfoMissing() - cancelling");
        // PIN printing is not supported, so the job is cancelled
        listener.onCancelled();
    }

    @Override
    public void onPinInfoAvailable(String pin) {
        Timber.d("onPinInfoAvailable(%s)", pin);
    }

    @Override
    public void close() {
        Timber.d("close()");
        if (mCertificateNotification != null) {
            mCertificateNotification.close();
            mCertificateNotification = null;
        }
        if (mDuplexConfirmationNotification != null) {
            mDuplexConfirmationNotification.close();
            mDuplexConfirmationNotification = null;
        }

        mOnCloseListener.onClose(this);
    }

    /**
     * Returns the text for the first BLOCKING_REASONS entry found among reasons. It returns null
     * for a null array, an empty one, or only unknown reasons. The HashSet makes each lookup
     * constant time and collapses duplicates. Example: {"waiting", "jam"} returns the jammed text,
     * since jam is listed before waiting.
     */
    private String getBlockedStatus(String[] reasons) {
        if (reasons == null) return null;

        Set<String> reasonSet = new HashSet<>(Arrays.asList(reasons));

        for (Map.Entry<String, Integer> entry : BLOCKING_REASONS.entrySet()) {
            if (reasonSet.contains(entry.getKey())) {
                return mPrintServiceBase.getString(entry.getValue());
            }
        }

        return null;
    }

    /**
     * For PDF size failures, the job's file size and the printer's pdf-k-octets-size capability
     * are each divided by 1024 and rounded half up to two places. For example, a file of 3145728
     * bytes becomes 3072.00. Other codes look up FAILURE_REASONS. Null is returned when the core
     * is missing or the code is unmapped.
     */
    private String getFailureStatus(CalnolinJobResult result, String failureReason) {
        if ("failed-pdf-size-limitation".equals(failureReason)) {
            CalnolinCore calnolinCore = mPrintServiceBase.getCalnolinPrintServiceImpl().getCalnolinCore();
            if (calnolinCore == null) {
                return null;
            }
            double fileSize = calnolinCore.getCalnolinPrintJob(result.getJobId()).getFileSize() / K_BYTE_SIZE;
            double pdfKOctetsSize =  calnolinCore.getCalnolinPrintJob(result.getJobId()).getCapabilities().getInt("pdf-k-octets-size") / K_BYTE_SIZE;
            return mPrintServiceBase.getString(
                    R.string.calnolin_printer_state__pdf_size_error,
                    new BigDecimal(String.valueOf(fileSize)).setScale(2, BigDecimal.ROUND_HALF_UP).toString(), new BigDecimal(String.valueOf(pdfKOctetsSize)).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
        }
        Integer failureReasonInt = FAILURE_REASONS.get(failureReason);
        if (failureReasonInt == null) {
            return null;
        }
        return mPrintServiceBase.getString(failureReasonInt);
    }

    /**
     * Returns an empty string when the job has no printer id or the service has no info for it.
     * The result is used in the certificate and duplex notifications.
     */
    private String getPrinterName() {
        String name = "";
        PrinterId printerId = mJob.getInfo().getPrinterId();
        if (printerId != null) {
            PrinterInfo printerData = mPrintServiceBase.getPrinterInfo(printerId);
            if (printerData != null) {
                name = printerData.getName();
            }
        }
        return name;
    }

    /**
     * Interface for close listener
     */
    interface OnCloseListener {
        void onClose(CalnolinJobHandler calnolinJobHandler);
    }
}
