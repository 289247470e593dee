/*
 * Stand-in for the device web service client SDK (net.obsalio.ws), which can't be had:
 * only the members that com.sec.android.ngen calls, written from those callers.
 */
package net.obsalio.ws.v1;

public enum UiTheme {
    /** The code names no theme; one value lets JSON read and write the type (an empty enum can't be). */
    UT_DEFAULT;

    /** The name this value has in the web service's JSON. */
    public String getJsonString() {
        return name();
    }
}
