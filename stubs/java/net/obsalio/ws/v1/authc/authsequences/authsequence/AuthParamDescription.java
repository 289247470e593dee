/*
 * Stand-in for the device web service client SDK (net.obsalio.ws), which can't be had:
 * only the members that com.sec.android.ngen calls, written from those callers.
 */
package net.obsalio.ws.v1.authc.authsequences.authsequence;

import net.obsalio.ws.DataTypeBase;
import org.codehaus.jackson.annotate.JsonSubTypes;
import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "@type")
@JsonSubTypes({
        @JsonSubTypes.Type(BranchParamDescription.class),
        @JsonSubTypes.Type(CardConfirmParamDescription.class),
        @JsonSubTypes.Type(CardConfirmUnsolicitedParamDescription.class),
        @JsonSubTypes.Type(CardParamDescription.class),
        @JsonSubTypes.Type(DomainParamDescription.class),
        @JsonSubTypes.Type(PasswordParamDescription.class),
        @JsonSubTypes.Type(PinParamDescription.class),
        @JsonSubTypes.Type(UserNameParamDescription.class)
})
public abstract class AuthParamDescription extends DataTypeBase {
}
