/*
 * Stand-in for the device web service client SDK (net.obsalio.ws), which can't be had:
 * only the members that com.sec.android.ngen calls, written from those callers.
 */
package net.obsalio.ws.v1.device.localuidev;

public enum LogoutPolicy {
    LP_NONE,
    LP_REMIND,
    LP_FORCE;

    /** The name this value has in the web service's JSON. */
    public String value() {
        return name();
    }
}
