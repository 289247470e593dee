/*
 * Holds the update timing passed to IAMPVService.updateCustomRDS: a server-post-interval flag, a
 * normal interval and a failure interval, in days. The fields are private and have no setters, so
 * the values cannot change after construction.
 */
package com.sec.print.ampv.publicapi;

public class UpdateTimeParameters
{
    public UpdateTimeParameters(boolean useServerPostInterval, int intervalInDays, int failIntervalInDays)
    {
        this.useServerPostInterval = useServerPostInterval;
        this.intervalInDays = intervalInDays;
        this.failIntervalInDays = failIntervalInDays;
    }

    public boolean isUseServerPostInterval() { return useServerPostInterval; }
    public int getIntervalInDays() { return intervalInDays; }
    public int getFailIntervalInDays() { return failIntervalInDays; }

    /**
     * These initializers are replaced by the constructor; the day counts are stored without
     * checks, so zero and negative values pass through.
     */
    private boolean useServerPostInterval = false;
    private int intervalInDays = 0;
    private int failIntervalInDays = 0;
}
