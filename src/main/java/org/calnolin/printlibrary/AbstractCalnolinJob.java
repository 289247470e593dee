package org.calnolin.printlibrary;

import android.print.PrinterId;

public abstract class AbstractCalnolinJob {

    /** Id of the Android document related to this job */
    public final String jobId;
    /** The printerId */
    public final PrinterId printerId;

    /** Status listener */
    public final PrintStatusListener statusListener;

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
        this.statusListener = statusListener;
    }

    public abstract void run();

    /**
     * Called when the job has been cancelled
     */
    public abstract void onCancelled2(CalnolinJobResult receivedResult);

    /**
     * Called when the job has failed
     */
    public abstract void onFailed(CalnolinJobResult receivedResult);

    /**
     * Called the pdf files are ready to use
     */
    public abstract void onFilesReady(String[] pdfFiles);

    /**
     * Called at the end of a job to indicate its success
     */
    public abstract void onPrinted(CalnolinJobResult receivedResult);

    /** The current Calnolin Core instance */
    public final CalnolinCore core;
}
