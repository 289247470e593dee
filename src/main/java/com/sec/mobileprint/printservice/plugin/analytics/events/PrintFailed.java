/*
 * Analytics event print_failed whose bundle always contains job_id and error_text, plus either
 * print_resolution or an attempt count and timestamp, depending on the constructor. The error text
 * is either a string from the caller or, in the integer overload, a label produced by
 * translateError.
 */
package com.sec.mobileprint.printservice.plugin.analytics.events;

import android.os.BaseBundle;

public class PrintFailed extends Event {

    public PrintFailed(String jobId, String result, int printResolution) {
        BaseBundle b = getBundle();
        b.putString("job_id", jobId); //$NON-NLS-1$
        b.putString("error_text", result); //$NON-NLS-1$
        b.putInt("print_resolution", printResolution); //$NON-NLS-1$
    }
    
    /**
     * Stores the same keys as the string overload below. Only error_text differs, because it comes
     * from translateError, so a result of 1 is stored as out_of_memory.
     */
    public PrintFailed(String jobId, int result, int attemptCount, long timeStamp) {
        BaseBundle b = getBundle();
        b.putString("job_id", jobId); //$NON-NLS-1$
        b.putString("error_text", translateError(result)); //$NON-NLS-1$
        b.putInt("job_attempt_count", attemptCount); //$NON-NLS-1$ 
        b.putLong("job_time_stamp", timeStamp); //$NON-NLS-1$
    }

    public PrintFailed(String jobId, String result, int attemptCount, long timeStamp) {
        BaseBundle b = getBundle();
        b.putString("job_id", jobId); //$NON-NLS-1$ 
        b.putString("error_text", result); //$NON-NLS-1$
        b.putInt("job_attempt_count", attemptCount); //$NON-NLS-1$ 
        b.putLong("job_time_stamp", timeStamp); //$NON-NLS-1$
    }

    /**
     * Maps each numeric print error code from 1 through 7 to one fixed label. The order of the
     * cases in the switch has no effect on the result.
     */
    public static String translateError(int error) {
        String result;
        switch (error) {
            case 6:
                result = "not_supported_printer"; //$NON-NLS-1$
                break;
            case 7:
                result = "invalid_contents"; //$NON-NLS-1$
                break;
            case 2:
                result = "printing_option_error"; //$NON-NLS-1$
                break;
            case 4:
                result = "output_stream_error"; //$NON-NLS-1$
                break;
            case 5:
                result = "print_service_still_running"; //$NON-NLS-1$
                break;
            case 1:
                result = "out_of_memory"; //$NON-NLS-1$
                break;
            case 3:
                result = "not_supported_contents"; //$NON-NLS-1$
                break;
            // Zero, negative codes and any code above 7 all end up here as unknown and lose their
            // number, unlike the unknown-N labels built in P2pConnectEvent.
            default:
                result = "unknown"; //$NON-NLS-1$
                break;
        }
        return result;
    }

    @Override
    public String getName() {
		return "print_failed"; //$NON-NLS-1$
    }
}
