package org.calnolin.printlibrary;

import android.print.PrinterId;

public abstract class AbstractCalnolinJob {

    /** Id of the Android document related to this job */
    public final String jobId;
    /** The printerId */
    public final PrinterId printerId;

    /** Status listener */
    public final PrintStatusListener listener;

    /**
     * Class constructor
     *
     * @param core           Calnolin Core
     * @param jobId          Id of the associated print job (as a string)
     * @param printerId      The printer this job is printing to
     * @param statusListener Listener notified about the job status
     */
    public AbstractCalnolinJob(CalnolinCore core, String jobId, PrinterId printerId,
                             PrintStatusListener statusListener) {

        this.core = core;

        this.jobId = jobId;
        this.printerId = printerId;
        this.listener = statusListener;
    }

    /**
     * Called when the printer reports the job blocked for the given reasons
     */
    public abstract void block(String[] reasons);

    /**
     * Called when the job has started
     */
    public abstract void start();

    /**
     * Called when the printer certificate changed
     */
    public abstract void certificateChange(byte[] certificate);

    /**
     * Called when the job has been cancelled
     */
    public abstract void cancel(CalnolinJobResult receivedResult);

    /**
     * Called when the job has failed
     */
    public abstract void fail(CalnolinJobResult receivedResult);

    /**
     * Called at the end of a job to indicate its success
     */
    public abstract void success(CalnolinJobResult receivedResult);

    /** The printer reports the job running. */
    public void onRunning() {
        start();
    }

    /** The printer reports the job done without a failure. */
    public void complete(CalnolinJobResult receivedResult) {
        success(receivedResult);
    }

    /** The printer presented another certificate than the stored one. */
    public void onCertificateChanged(byte[] certificate) {
        certificateChange(certificate);
    }

    /** The current Calnolin Core instance */
    public final CalnolinCore core;
}
