/*
 * Analytics event print_cancelled. Every constructor stores job_id, and each overload may add
 * either print_resolution or a job_attempt_count and job_time_stamp pair, so which keys appear
 * depends on the constructor used.
 */
package com.sec.mobileprint.printservice.plugin.analytics.events;

import android.os.BaseBundle;

public class PrintCancelled extends Event {
    public PrintCancelled(String jobId) {
        getBundle().putString("job_id", jobId); //$NON-NLS-1$
    }

    public PrintCancelled(String jobId, int printResolution) {
        BaseBundle b = getBundle();
        b.putString("job_id", jobId); //$NON-NLS-1$
        b.putInt("print_resolution", printResolution); //$NON-NLS-1$
    }

    /**
     * Stores the same attempt count and timestamp keys that PrintFailed uses, so cancelled and
     * failed retries can be compared field by field.
     */
    public PrintCancelled(String jobId, int attemptCount, long timeStamp) {
        BaseBundle b = getBundle();
        b.putString("job_id", jobId); //$NON-NLS-1$
        b.putInt("job_attempt_count", attemptCount); //$NON-NLS-1$
        b.putLong("job_time_stamp", timeStamp); //$NON-NLS-1$
    }

    @Override
    public String getName() {
		return "print_cancelled"; //$NON-NLS-1$
    }
}
