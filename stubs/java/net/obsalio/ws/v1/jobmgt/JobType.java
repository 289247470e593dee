/*
 * Stand-in for the device web service client SDK (net.obsalio.ws), which can't be had:
 * only the members that com.sec.android.ngen calls, written from those callers.
 */
package net.obsalio.ws.v1.jobmgt;

public enum JobType {
    JT_COPY_JOB,
    JT_FAX_SEND_JOB,
    JT_SCAN_JOB,
    JT_FAX_RECV_JOB,
    JT_PRINT_JOB,
    JT_REPORT_JOB;
}
