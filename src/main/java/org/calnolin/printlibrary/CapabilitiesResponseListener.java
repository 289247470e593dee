package org.calnolin.printlibrary;

import android.content.Intent;

import org.calnolin.jni.PdfRender;
import org.calnolin.printservice.Wprint;

import timber.log.Timber;

/**
 * Listener for the printer capabilities response that prepares the job options and starts rendering the document.
 */
class CapabilitiesResponseListener implements Wprint.OnResponseListener {
    public final CalnolinPrintJob job;

    public CapabilitiesResponseListener(CalnolinPrintJob job) {
        this.job = job;
    }

    @Override
    public void onFailure(Intent intent) {
        // A null intent is reported as the JNI side being disconnected. Any other failure is
        // reported as an internal error.
        final CalnolinJobResult.Builder builder = new CalnolinJobResult.Builder(intent == null ? "failed-jni-disconnected" : "failed-internal-error", job.jobId);
        job.fail(builder.build());
    }

    @Override
    public boolean onResponse(Intent intent) {
        // A job that has already finished ignores the response, but the response is still reported
        // as handled.
        if (!job.isFinished()) {
            // store the print capabilities and options deduced from them
            job.capabilities = intent.getExtras();
            // The options are derived from the capabilities, so the capabilities must be stored on
            // the line above first.
            job.jobOptions = new CalnolinJobOptions(job.core.getDefaultJobOptions(), job.printJob, job.capabilities, job.core.context);

            Timber.d("Queuing %s with %s", job.printJob, job.jobOptions);

            // a printer with a stored certificate that now reports no SSL blocks the job until confirmed
            final byte[] certificate = job.core.getCertificateStore().get(job.printJob.getInfo().getPrinterId().getLocalId());
            // A missing "ssl" extra counts as no SSL support, so a printer with a stored
            // certificate is also blocked in that case.
            final boolean supportsSSL = job.capabilities.getBoolean("ssl", false);
            if (certificate != null && !supportsSSL) {
                job.state = 9;
                job.block(new String[]{"not-encrypted"});
                job.listener.onCertificateChange(null);
            } else {
                // Without a document the job fails before any renderer is created.
                if (job.printJob.getDocument() == null) {
                    job.fail(new CalnolinJobResult.Builder("failed-document-unavailable", job.jobId).build());
                } else {
                    job.pdfRender = new PdfRender(job.core.context);
                    job.pdfRender.whenBound(job.new GetFileTask());
                }
            }
        }
        return true;
    }
}
