package org.calnolin.common.job;

import android.os.Bundle;

import org.calnolin.common.IStatusParams;

/**
 *
 * Interface for print job
 *
 */
public interface IPrintJob {
    /**
     * Ends current IPP job
     */
    public void endJob();

    /**
     * Resumes the job, if suspended
     * 
     * @return IPP status code
     */
    public int resumeJob();

    /**
     * Cancels the job
     * 
     * @return IPP status code
     */
    public int cancelJob();

    /**
     * 
     * @return Returns the status of the current job
     */
    public IStatusParams getJobStatus();

    /**
     * Sets the job status to params
     * 
     * @param params
     */
    public void setJobStatus(IStatusParams params);

    /**
     * 
     * @return Returns the status of the current page
     */
    public IStatusParams getPageStatus();

    /**
     * Sets the page status to params
     * 
     * @param params
     */
    public void setPageStatus(IStatusParams params);

    /**
     * 
     * @return Returns whether the job has been canceled
     */
    public boolean getIsJobCanceled();

    /**
     * 
     * @return Get the settings bundle for this job
     */
    public Bundle getSettings();

    /**
     * 
     * @return Get the job UUID, if there is one to get
     */
    public String getJobUUID();

    /**
     * 
     * @return Get the ipp job ID
     */
    public String getJobID();
}
