/*
 * Stand-in for the device web service client SDK (net.obsalio.ws), which can't be had:
 * only the members that com.sec.android.ngen calls, written from those callers.
 */
package net.obsalio.ws.converters.json;

import net.obsalio.ws.DataTypeBase;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.DeserializationProblemHandler;
import org.codehaus.jackson.map.JsonDeserializer;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;
import org.codehaus.jackson.map.annotate.JsonSerialize;

import java.io.IOException;
import java.util.List;

/**
 * Converts the web service's data types to and from JSON. Public fields are the JSON properties,
 * null fields are left out, and abstract types carry their subtype in "@type".
 */
public class JsonSupport {

    private static final ThreadLocal<List> sProblems = new ThreadLocal<List>();

    private static final ObjectMapper sMapper = new ObjectMapper();

    static {
        sMapper.setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL);
        // A request type with no fields (e.g. the create-token parameters) is sent as {}.
        sMapper.configure(SerializationConfig.Feature.FAIL_ON_EMPTY_BEANS, false);
        // A property this client does not know is skipped and named in the caller's problem list.
        sMapper.getDeserializationConfig().addHandler(new DeserializationProblemHandler() {
            @Override
            @SuppressWarnings("unchecked")
            public boolean handleUnknownProperty(DeserializationContext ctxt, JsonDeserializer<?> deserializer,
                    Object bean, String propertyName) throws IOException {
                List problems = sProblems.get();
                if (problems != null) {
                    problems.add("Unknown property " + propertyName + " in "
                            + (bean != null ? bean.getClass().getSimpleName() : "?"));
                }
                ctxt.getParser().skipChildren();
                return true;
            }
        });
    }

    private JsonSupport() {
    }

    /**
     * Parses json into an object of cls. Properties that cls lacks are skipped and described in
     * errors (when given); malformed JSON or a wrong value type throws. ctx is not used.
     */
    public static <T> T createFromJsonString(Class<T> cls, String json, List errors, Object ctx)
            throws IOException {
        if (json == null) {
            return null;
        }
        sProblems.set(errors);
        try {
            return sMapper.readValue(json, cls);
        } finally {
            sProblems.remove();
        }
    }

    public static String convertToJsonString(DataTypeBase o) {
        try {
            return sMapper.writeValueAsString(o);
        } catch (IOException e) {
            throw new IllegalArgumentException("Can't convert " + o.getClass().getName() + " to JSON", e);
        }
    }
}
