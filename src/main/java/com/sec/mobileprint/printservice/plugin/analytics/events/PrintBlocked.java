/*
 * Analytics event print_blocked that records the job id and the reason text the caller passes in,
 * which is stored under error_text.
 */
package com.sec.mobileprint.printservice.plugin.analytics.events;

import android.os.BaseBundle;

public class PrintBlocked extends Event {
    public PrintBlocked(String jobId, String result) {
        BaseBundle b = getBundle();
        b.putString("error_text", result); //$NON-NLS-1$
        b.putString("job_id", jobId); //$NON-NLS-1$
    }

    @Override
    public String getName() {
		return "print_blocked"; //$NON-NLS-1$
    }
}
