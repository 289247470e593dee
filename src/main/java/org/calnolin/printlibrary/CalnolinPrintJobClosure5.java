/*
 * Handles the printer's capabilities reply for a print job. It stores the returned extras and
 * builds job options from the service defaults, the job, the capabilities and the duplex names. It
 * then either starts rendering or blocks the job as not encrypted. A failed reply ends the job
 * through fail2.
 */
package org.calnolin.printlibrary;

import android.content.Intent;

import org.calnolin.printservice.Wprint;

import timber.log.Timber;

public class CalnolinPrintJobClosure5 implements Wprint.OnResponseListener {
    public final CalnolinPrintJob printJob;

    public CalnolinPrintJobClosure5(CalnolinPrintJob printJob) {
        this.printJob = printJob;
    }

    @Override
    public boolean onResponse(Intent data) {
        // A reply that arrives after the job has finished is dropped, but it is still reported as
        // handled by returning true.
        if (!printJob.isFinished()) {
            printJob.capabilities = data.getExtras();
            printJob.jobOptions = new CalnolinJobOptions(this.printJob.service.getDefaultJobOptions(), printJob.printServiceJob, printJob.capabilities, printJob.service.duplexNames);
            Timber.d("Queuing %s with %s", new Object[]{printJob.printServiceJob, printJob.jobOptions});
            // A stored certificate means the printer was reached over SSL before; refuse an unencrypted connection
            if (printJob.service.getCertificateStore().get(printJob.printServiceJob.getInfo().getPrinterId().getLocalId()) == null || printJob.capabilities.getBoolean("ssl", false)) {
                printJob.startRender();
            } else {
                printJob.state = 9;
                printJob.block(new String[]{"not-encrypted"});
                printJob.certificateChangeListener.onCertificateChange(null);
            }
        }
        return true;
    }

    @Override
    public void onFailure(Intent data) {
        // A null intent is reported as a disconnected native layer, and any non-null failure
        // intent as an internal error.
        CalnolinJobResult.Builder builder = new CalnolinJobResult.Builder(data == null ? "failed-jni-disconnected" : "failed-internal-error", printJob.printJob);
        printJob.fail2(builder.build());
    }
}
