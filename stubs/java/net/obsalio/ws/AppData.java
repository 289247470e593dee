/*
 * Stand-in for the device web service client SDK (net.obsalio.ws), which can't be had:
 * only the members that com.sec.android.ngen calls, written from those callers.
 */
package net.obsalio.ws;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonValue;
import org.codehaus.jackson.map.ObjectMapper;

import java.io.IOException;

/** An application's own data, kept by the web service as it is: in JSON it is the app's JSON itself. */
public class AppData extends DataTypeBase {
    public String value;

    public AppData(String v) {
        value = v;
    }

    @JsonCreator
    public static AppData create(JsonNode json) {
        return new AppData(json.toString());
    }

    @JsonValue
    public JsonNode toJson() throws IOException {
        return new ObjectMapper().readTree(value);
    }
}
