package org.calnolin.jni;

import android.os.Bundle;

import org.calnolin.common.StatusParams;

/**
 * Status the native engine reports for a printer or a job. The native side fills the public
 * fields; the Java side reads them as a StatusParams bundle.
 */
public final class WprintCallbackParams implements StatusParams {
    /** "printer-status" values, e.g. "print-state-idle", "print-state-running", "print-state-blocked". */
    public String printerState;
    /** printer-state-reasons or job-state-reasons, e.g. "media-empty". */
    public String[] blockedReasons;
    /** Job handle (as a string) the status belongs to, or null for printer status. */
    public String jobId;
    /** "print-job-queued", "print-job-running", "print-job-blocked" or "print-job-complete". */
    public String jobState;
    /** Result of a finished job, e.g. "job-success", "job-failed", "job-cancelled". */
    public String jobDoneResult;
    public int copyNum;
    public int pageNum;
    public byte[] certificate;
    public long validateJobElapsedTime;
    public long pdfRenderedElapsedTime;
    public long dataDeliveryElapsedTime;

    public WprintCallbackParams() {
    }

    @Override
    public Bundle getStatusBundle() {
        return fillInStatusBundle(new Bundle());
    }

    @Override
    public Bundle fillInStatusBundle(Bundle bundle) {
        if (printerState != null) {
            bundle.putString("printer-status", printerState);
        }
        if (blockedReasons != null) {
            bundle.putStringArray("print-job-blocked-info", blockedReasons);
        }
        if (jobId != null) {
            bundle.putString("print-job-handle", jobId);
        }
        if (jobState != null) {
            bundle.putString("print-job-status", jobState);
        }
        if (jobDoneResult != null) {
            bundle.putString("print-job-done-result", jobDoneResult);
        }
        if (certificate != null) {
            bundle.putByteArray("printer-certificate", certificate);
        }
        bundle.putInt("copy-num", copyNum);
        bundle.putInt("page-num", pageNum);
        bundle.putLong("validate-job-elapsed-time", validateJobElapsedTime);
        bundle.putLong("pdf-rendered-elapsed-time", pdfRenderedElapsedTime);
        bundle.putLong("data-delivery-elapsed-time", dataDeliveryElapsedTime);
        return bundle;
    }

    @Override
    public String getJobId() {
        return jobId;
    }

    @Override
    public String getJobState() {
        return jobState;
    }

    @Override
    public String getPrinterState() {
        return printerState;
    }

    @Override
    public boolean isJobDone() {
        return "print-job-complete".equals(jobState);
    }
}
