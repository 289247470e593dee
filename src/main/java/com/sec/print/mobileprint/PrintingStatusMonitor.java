package com.sec.print.mobileprint;

/**
 * Receives the progress of a composing job. The composer reports start of job (1, total pages),
 * start of page (2, page number), progress (3, percent) and completed page (4, page number); the
 * job itself reports prepare (0), completed (5), canceled (6) and error (7, error code).
 */
public interface PrintingStatusMonitor {
    void statusChanged(int statusType, int value);
}
