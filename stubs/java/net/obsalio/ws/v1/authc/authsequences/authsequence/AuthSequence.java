/*
 * Stand-in for the device web service client SDK (net.obsalio.ws), which can't be had:
 * only the members that com.sec.android.ngen calls, written from those callers.
 */
package net.obsalio.ws.v1.authc.authsequences.authsequence;

import java.util.List;
import net.obsalio.ws.DataTypeBase;
import org.codehaus.jackson.map.annotate.JsonDeserialize;
import org.codehaus.jackson.map.annotate.JsonSerialize;

public class AuthSequence extends DataTypeBase {
    public Integer id;
    @JsonSerialize(contentAs = AuthParamDescription.class)
    @JsonDeserialize(contentAs = AuthParamDescription.class)
    public List nextParametersRequired;
    public Boolean nextParametersAreLast;
    public AuthResults authResults;
    public List<AuthStatus> authStatus;

    public List getNextParametersRequired() {
        return nextParametersRequired;
    }
}
