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
        @JsonSubTypes.Type(AuthFailure.class),
        @JsonSubTypes.Type(CardNotRegistered.class),
        @JsonSubTypes.Type(CardRegistered.class),
        @JsonSubTypes.Type(CardRegistrationDbFull.class),
        @JsonSubTypes.Type(CardRegistrationDuplicate.class),
        @JsonSubTypes.Type(LockedOut.class),
        @JsonSubTypes.Type(NoCard.class),
        @JsonSubTypes.Type(NoCardReader.class),
        @JsonSubTypes.Type(NoNfcPasscode.class),
        @JsonSubTypes.Type(PasswordError.class),
        @JsonSubTypes.Type(PasswordExpired.class),
        @JsonSubTypes.Type(PasswordExpiring.class),
        @JsonSubTypes.Type(PasswordWeak.class)
})
public abstract class AuthStatus extends DataTypeBase {
}
