package org.calnolin.printlibrary;

/**
 * Confirmation listener that sets the staple and punch options and restarts the job when confirmed, and cancels
 * the job when refused.
 */
class CalnolinPrintJob$10 implements ConfirmationListener {
    public final CalnolinPrintJob job;
    public final CalnolinJobResult.Builder builder;


    public CalnolinPrintJob$10(CalnolinPrintJob job, CalnolinJobResult.Builder builder) {
        this.job = job;
        this.builder = builder;
    }

    @Override
    public void confirmNo() {
        job.finishCancelled(builder.build());
    }

    @Override
    public void confirmYes() {
        // Both options are changed before startJob, so the restarted job is built with the new
        // values. The builder is only used when the user refuses.
        job.jobOptions.setStapleListValue(3);
        job.jobOptions.setPunchListValue(3);
        job.startJob();
    }
}
