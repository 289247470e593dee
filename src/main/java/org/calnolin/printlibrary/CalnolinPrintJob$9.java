/*
 * Stores the user's PIN in the job's options, turns PIN printing on and restarts the job. A cancel
 * finishes the job with the captured builder's result.
 */
package org.calnolin.printlibrary;

import android.text.TextUtils;

/**
 * Listener that tells us that the user has entered his pin.
 */
class CalnolinPrintJob$9 implements PinPrintingListener {
    public final CalnolinPrintJob job;
    public final CalnolinJobResult.Builder builder;


    public CalnolinPrintJob$9(CalnolinPrintJob job, CalnolinJobResult.Builder builder) {
        this.job = job;
        this.builder = builder;
    }

    @Override
    public void onCancelled() {
        job.finishCancelled(builder.build());
    }

    @Override
    public void onPinInfo(String pin) {
        // A null or empty PIN keeps any PIN already set, but PIN printing is still enabled below.
        if (!TextUtils.isEmpty(pin)) {
            job.jobOptions.setPin(pin);
        }
        job.jobOptions.getPinPrinting().setSelection(true);
        job.startJob();
    }
}
