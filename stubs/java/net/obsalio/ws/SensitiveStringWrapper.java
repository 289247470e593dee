/*
 * Stand-in for the device web service client SDK (net.obsalio.ws), which can't be had:
 * only the members that com.sec.android.ngen calls, written from those callers.
 */
package net.obsalio.ws;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonValue;

/** A secret (user id, password, token); in JSON it is a plain string. */
public class SensitiveStringWrapper extends DataTypeBase {
    private final String mString;

    private SensitiveStringWrapper(String s) {
        mString = s;
    }

    @JsonCreator
    public static SensitiveStringWrapper create(String s) {
        return new SensitiveStringWrapper(s);
    }

    @JsonValue
    public String getString() {
        return mString;
    }
}
