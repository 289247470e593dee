/*
 * Stand-in for the device web service client SDK (net.obsalio.ws), which can't be had:
 * only the members that com.sec.android.ngen calls, written from those callers.
 */
package net.obsalio.ws;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;

/** An application's own data, kept by the web service as an opaque string. */
public class AppData extends DataTypeBase {
    public String value;

    @JsonCreator
    public AppData(@JsonProperty("value") String v) {
        value = v;
    }
}
