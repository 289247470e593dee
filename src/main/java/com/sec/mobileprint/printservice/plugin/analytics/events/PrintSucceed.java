/*
 * Builds the print_succeed event. Every constructor stores the job id, and each adds either
 * nothing, a print resolution, or an attempt count with a timestamp.
 */
package com.sec.mobileprint.printservice.plugin.analytics.events;

import android.os.BaseBundle;

public class PrintSucceed extends Event {

    public PrintSucceed(String jobId) {
        BaseBundle bundle = getBundle();
        bundle.putString("job_id", jobId);
    }

    public PrintSucceed(String jobId, int resolution) {
        BaseBundle bundle = getBundle();
        bundle.putString("job_id", jobId);
        bundle.putInt("print_resolution", resolution);
    }

    /**
     * These key strings match PrintJobEvent's JOB_ATTEMPT_COUNT and JOB_TIME_STAMP.
     */
    public PrintSucceed(String jobId, int jobAttemptCount, long timeStamp) {

        BaseBundle bundle = getBundle();
        bundle.putString("job_id", jobId);
        bundle.putInt("job_attempt_count", jobAttemptCount);
        bundle.putLong("job_time_stamp", timeStamp);
    }

    @Override
    public String getName() {
        return "print_succeed";
    }
}
