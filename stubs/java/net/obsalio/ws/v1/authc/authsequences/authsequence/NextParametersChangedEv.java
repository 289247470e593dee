/*
 * Stand-in for the device web service client SDK (net.obsalio.ws), which can't be had:
 * only the members that com.sec.android.ngen calls, written from those callers.
 */
package net.obsalio.ws.v1.authc.authsequences.authsequence;

import java.util.List;
import net.obsalio.ws.v1.EventBase;
import org.codehaus.jackson.map.annotate.JsonDeserialize;
import org.codehaus.jackson.map.annotate.JsonSerialize;

public class NextParametersChangedEv extends EventBase {
    public Integer id;
    @JsonSerialize(contentAs = AuthParamDescription.class)
    @JsonDeserialize(contentAs = AuthParamDescription.class)
    public List nextParametersRequired;
}
