package org.calnolin.printlibrary;

/**
 * Confirmation listener that forces duplex printing and restarts the job when confirmed, and cancels the job when
 * refused.
 */
class CalnolinPrintJob$7 implements ConfirmationListener {
    public final CalnolinPrintJob job;
    public final CalnolinJobResult.Builder builder;


    public CalnolinPrintJob$7(CalnolinPrintJob job, CalnolinJobResult.Builder builder) {
        this.job = job;
        this.builder = builder;
    }

    @Override
    public void confirmNo() {
        job.finishCancelled(builder.build());
    }

    @Override
    public void confirmYes() {
        // The flag and duplex selection 1 are both set before startJob, so the restarted job sees
        // both. The builder is only used when the user refuses.
        job.duplexForced = true;
        job.jobOptions.getDuplex().setSelection(1);
        job.startJob();
    }
}
