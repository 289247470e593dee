package org.calnolin.common;

import android.os.Bundle;

/**
 * An interface used for common status checking.
 */
public interface StatusParams {

    public Bundle getStatusBundle();
    public Bundle fillInStatusBundle(Bundle bundle);

    /**
     * Get jobId
     *
     * @return jobId
     */
    public String getJobId();

    // get job state
    public String getJobState();

    // get printer status
    public String getPrinterState();

    public boolean isJobDone();
}
