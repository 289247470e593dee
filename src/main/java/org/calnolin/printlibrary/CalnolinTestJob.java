/*
 * Runs a one-page PDF test print against a single printer and reports its progress to a
 * PrintStatusListener. print() builds the job request as an Intent and queries the printer's
 * capabilities to choose a media size. sendRequest then submits the job, and the int state decides
 * how a cancel or certificate event arriving at each stage is handled. A job that blocks on a
 * certificate waits in state 5 until restart() re-runs print(). fail, success, cancel and
 * finishCancelled all end in release(), which unregisters the job from the core and drops the wake
 * lock.
 */
package org.calnolin.printlibrary;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.UUID;

import org.calnolin.printservice.Wprint;

import timber.log.Timber;

public class CalnolinTestJob extends AbstractCalnolinJob {
    public final Uri documentUri;
    public final PrinterConnectionInfo printerConnectionInfo;

    /**
     * These three values are copied from the printer service's submit response and attached to
     * every result reported through withFormatSchemeAndCaps; they stay null or 0 if no response
     * arrived.
     */
    public String printFormat;
    public String uriScheme;
    public long   capsElapsedTime;

    // 1 = ready to send, 2 = request being sent, 3 = request sent, 4 = cancelled, 5 = blocked on certificate
    public int state;

    public CalnolinTestJob(CalnolinCore core, PrinterConnectionInfo printerConnectionInfo, Uri documentUri, PrintStatusListener listener) {
        // Each job gets a fresh random UUID as its id, which is also its key in core.mTestJobs.
        super(core, UUID.randomUUID().toString(), printerConnectionInfo.getPrinterId(), listener);
        this.documentUri = documentUri;
        this.printerConnectionInfo = printerConnectionInfo;
        // State stays 1 during the capabilities query as well, so a cancel before submission
        // finishes the job immediately.
        this.state = 1;
    }

    @Override
    public void start()
    {
        listener.onStart();
    }

    @Override
    public void fail(CalnolinJobResult result) {
        // fail, success and cancel each enrich the result with the captured format, scheme and
        // caps time before reporting it, then release the job.
        listener.onFail(result.withFormatSchemeAndCaps(printFormat, uriScheme, capsElapsedTime));
        this.release();
    }

    @Override
    public void success(CalnolinJobResult result) {
        listener.onSuccess(result.withFormatSchemeAndCaps(printFormat, uriScheme, capsElapsedTime));
        this.release();
    }

    @Override
    public void cancel(CalnolinJobResult result) {
        listener.onCancel(result.withFormatSchemeAndCaps(printFormat, uriScheme, capsElapsedTime));
        this.release();
    }

    @Override
    public void block(String[] reasons) {
        // Unlike the terminal callbacks, blocking does not release the job, so it stays registered
        // and can still be cancelled or restarted.
        listener.onBlock(reasons);
    }

    public void cancel() {
        Timber.d("requestCancel() state=%s", state);
        // In state 1 nothing is on the printer yet, so the cancel is reported at once.
        if (state == 1) {
            state = 4;
            finishCancelled();
        } else if (state == 2) {
            state = 4;
        } else if (state == 3) {
            state = 4;
            core.cancelTestJob(this);
        }
    }

    @Override
    public void certificateChange(byte[] certificate) {
        Timber.d("certificateChange() state=%s", state);
        // State 5 is the only state in which restart() will act.
        state = 5;
        listener.onBlock(new String[] {"bad-certificate"});
        listener.onCertificateChange(certificate);
    }

    public final void finishCancelled() {
        CalnolinJobResult results = new CalnolinJobResult.Builder("job-cancelled", jobId).setCapsElapsedTime(capsElapsedTime).build();
        listener.onCancel(results.withFormatSchemeAndCaps(printFormat, uriScheme, capsElapsedTime));
        this.release();
    }

    public void print() {
        Timber.d("Printing test job with document uri %s and printer id %s", documentUri, printerConnectionInfo.getPrinterId().getLocalId());
        // The queue notification carries 1 and four nulls; no job details are known yet.
        listener.onQueue(new JobQueuedParams(1, null, null, null, null));
        CalnolinJobOptions jobOptions = core.getDefaultJobOptions();
        final Intent request = new Intent()
                .putExtra("printer-address", printerConnectionInfo.getAddress())
                .putExtra("printer-local-id", printerConnectionInfo.getPrinterId().getLocalId())
                .putExtra("printer-port-number", printerConnectionInfo.getPort())
                .putExtra("print-job-handle", jobId)
                .putExtra("pdf-render-resolution", "resolution-300-dpi")
                .putExtra("authentication-token", printerConnectionInfo.getAccessToken())
                .putParcelableArrayListExtra("printer-uris", printerConnectionInfo.getUris())
                .putExtra("capabilities-cache-key", printerConnectionInfo.getPrinterId().getLocalId())
                .setDataAndType(documentUri, "application/pdf");
        // Looks up the string for the configured SSL mode, falling back to "when-available" when
        // the mode has no entry.
        request.putExtra("ssl", CalnolinCore.sslRequiredModes.get(jobOptions.getSslRequired(), "when-available"));
        // The PIN is sent only when the pin-printing option's valid selection is true.
        if (jobOptions.getPinPrinting().getValidSelection()) {
            request.putExtra("job-password", jobOptions.getPin());
        }
        if (jobOptions.getAccounting().getValidSelection()) {
            request.putExtra("job-accounting", "configured")
                    .putExtra("job-accounting-user-id", jobOptions.getAccountingUser())
                    .putExtra("job-accounting-id", jobOptions.getAccountingId());
        } else {
            request.putExtra("job-accounting", "not-configured");
        }
        // Color is requested only when more than one color mode is available, for example
        // [monochrome, color]; a single entry gives monochrome.
        request.putExtra("print-color-mode", jobOptions.getColor().getAvailable().size() > 1 ? "color" : "monochrome")
                .putExtra("fill-page", false)
                .putExtra("fit-to-page", true)
                .putExtra("job-originating-user-name", jobOptions.getRequestingUser())
                .putExtra("job-name", documentUri.getLastPathSegment())
                .putExtra("page-count", 1);

        // If A4 isn't supported, then select one of the other defaults
        core.wprint.getPrinterCapabilities(printerConnectionInfo, new Wprint.OnResponseListener() {
            // A4 is kept in a field so onFailure can still submit with it when the capabilities
            // query fails.
            String mediaSizeName = "iso_a4_210x297mm";

            @Override
            public boolean onResponse(Intent response) {
                ArrayList<String> mediaSizes = response.getStringArrayListExtra("ready-media-sizes");
                // A null or empty ready list keeps A4. Otherwise letter is tried, then the
                // printer's media-default, then the first ready size. Example: ready [iso_a5,
                // iso_b5] with media-default iso_b5 known to MediaSizeMappings gives iso_b5; an
                // unknown default gives iso_a5.
                if (mediaSizes != null && !mediaSizes.isEmpty() && !mediaSizes.contains(mediaSizeName)) {
                    if (mediaSizes.contains("na_letter_8.5x11in")) {
                        mediaSizeName = "na_letter_8.5x11in";
                    } else {
                        String defaultMediaSize = response.getStringExtra("media-default");
                        mediaSizeName =
                                !TextUtils.isEmpty(defaultMediaSize) &&
                                        MediaSizeMappings.getInstance(core.context).
                                                contextMediaSizes.containsKey(defaultMediaSize) &&
                                        mediaSizes.contains(defaultMediaSize) ?
                                        defaultMediaSize :
                                        mediaSizes.get(0);
                    }
                }

                request
                        .putExtra("media-size-name", mediaSizeName);

                // A stored certificate means this printer was reached over SSL before; sslUp
                // reports whether the capabilities exchange was encrypted.
                byte[] storedCertificate = core.getCertificateStore().get(printerId.getLocalId());
                boolean sslUp = response.getExtras().getBoolean("ssl", false);

                // State 4 here means cancel() already reported and released the job, so nothing
                // more is sent.
                if (state == 4) {
                    return true;
                }
                // State 5 means the user resumed through restart(), so the unencrypted check is
                // skipped and the job is sent.
                if (state != 5 && storedCertificate != null && !sslUp) {
                    state = 5;
                    listener.onBlock(new String[]{"not-encrypted"});
                    // A null certificate tells the listener the printer offered none.
                    listener.onCertificateChange(null);
                } else {
                    state = 1;
                    sendRequest(CalnolinTestJob.this, request);
                }

                return true;
            }

            @Override
            public void onFailure(Intent response) {
                // If the capabilities query fails, the job is still submitted with the default A4
                // and without the certificate check; sendRequest still honors a pending cancel.
                request
                        .putExtra("media-size-name", mediaSizeName);
                sendRequest(CalnolinTestJob.this, request);
            }
        });
    }

    public String getJobId() {
        return jobId;
    }

    /**
     * A non-null certificate replaces the stored one for this printer before print() runs again;
     * null keeps whatever is stored.
     */
    public void restart(byte[] certificate) {
        Timber.d("restart() state=%s", state);
        if (state == 5) {
            if (certificate != null) {
                core.getCertificateStore().put(printerId.getLocalId(), certificate);
            }
            print();
        }
    }

    public final void release() {
        core.mTestJobs.remove(jobId);

        // The wake lock is released only if held, because releasing an unheld wake lock throws.
        if (core.wakeLock.isHeld()) {
            core.wakeLock.release();
        }
    }

    public static void sendRequest(final CalnolinTestJob job, Intent request) {
        // A cancel that arrived during the capabilities query is reported here instead of
        // submitting.
        if (job.state == 4) {
            job.finishCancelled();
        } else {
            job.core.wprint.sendPrintJobRequest(request, new Wprint.OnResponseListener() {
                @Override
                public boolean onResponse(Intent response) {
                    // The format, scheme and caps time are captured first so any result reported
                    // later carries them.
                    job.printFormat = response.getStringExtra("print-format");
                    job.uriScheme = response.getStringExtra("uri-scheme");
                    job.capsElapsedTime = response.getLongExtra("caps-elapsed-time", 0);

                    if (job.state == 4) {
                        // Cancel was requested while the request was being sent,
                        // so cancel the job on the printer.
                        job.core.cancelTestJob(job);
                    } else {
                        // From state 3, cancel() goes through core.cancelTestJob.
                        job.state = 3;
                    }

                    return true;
                }

                @Override
                public void onFailure(Intent response) {
                    // A null failure response is treated as a lost native connection, reported as
                    // failed-jni-disconnected; any other response is reported as
                    // failed-internal-error.
                    if (response != null) {
                        job.printFormat = response.getStringExtra("print-format");
                        job.uriScheme = response.getStringExtra("uri-scheme");
                        job.capsElapsedTime = response.getLongExtra("caps-elapsed-time", 0);
                    }
                    // An attempt to cancel this job is considered successful
                    if (job.state == 4) {
                        job.finishCancelled();
                    } else {
                        job.fail(new CalnolinJobResult.Builder(
                                response == null ?
                                        "failed-jni-disconnected" :
                                        "failed-internal-error"
                                , job.jobId).setCapsElapsedTime(job.capsElapsedTime).build());
                    }
                }
            });
            // The state becomes 2 once the request has been handed to the printer service.
            job.state = 2;
        }
    }

    /**
     * First stage: reads the printer's ready media sizes, chooses one, then submits the print job with
     * a PrintFormatListener.
     */
    public static class MediaSizeChoosingListener implements Wprint.OnResponseListener {
        /**
         * Starts as A4 and is changed in onResponse only when A4 is not among the ready sizes.
         */
        public String mediaSizeName = "iso_a4_210x297mm";

        public MediaSizeChoosingListener(final CalnolinTestJob job, final Intent intent) {
            this.job = job;
            this.requestIntent = intent;
        }

        @Override
        public void onFailure(final Intent response) {
            requestIntent.putExtra("media-size-name", mediaSizeName);
            // On a failed query, the job is submitted with the default A4.
            job.core.wprint.sendPrintJobRequest(requestIntent, new PrintFormatListener(job));
        }

        @Override
        public boolean onResponse(final Intent response) {
            final ArrayList<String> resultMediaSizes = response.getStringArrayListExtra(
                    "ready-media-sizes");
            // If A4 isn't loaded, prefer letter, then the printer's known default, then the first ready size
            if (resultMediaSizes != null && !resultMediaSizes.isEmpty()) {
                if (!resultMediaSizes.contains(mediaSizeName)) {
                    if (resultMediaSizes.contains("na_letter_8.5x11in")) {
                        mediaSizeName = "na_letter_8.5x11in";
                    } else {
                        final String mediaDefault = response.getStringExtra("media-default");
                        // Same preference order as print(), but the mapping is looked up with
                        // core.printService rather than core.context.
                        mediaSizeName = TextUtils.isEmpty(mediaDefault) || !MediaSizeMappings.getInstance(job.core.printService).contextMediaSizes.containsKey(mediaDefault) || !resultMediaSizes.contains(mediaDefault) ? resultMediaSizes.get(0) : mediaDefault;
                    }
                }
            }
            requestIntent.putExtra("media-size-name", mediaSizeName);
            job.core.wprint.sendPrintJobRequest(requestIntent, new PrintFormatListener(job));
            return true;
        }

        public final Intent requestIntent;
        public final CalnolinTestJob job;
    }

    /**
     * Records only the print format from the submit response. A failure fails the job without a
     * caps elapsed time, and a successful submit reports nothing to the listener.
     */
    public static class PrintFormatListener implements Wprint.OnResponseListener {
        public PrintFormatListener(final CalnolinTestJob job) {
            this.job = job;
        }

        @Override
        public void onFailure(final Intent response) {
            if (response != null) {
                job.printFormat = response.getStringExtra("print-format");
            }
            job.fail(new CalnolinJobResult.Builder(response == null ? "failed-jni-disconnected" : "failed-internal-error", job.jobId).build());
        }

        @Override
        public boolean onResponse(final Intent response) {
            job.printFormat = response.getStringExtra("print-format");
            return true;
        }

        public final CalnolinTestJob job;
    }
}
