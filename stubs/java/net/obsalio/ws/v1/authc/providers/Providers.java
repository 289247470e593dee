/*
 * Stand-in for the device web service client SDK (net.obsalio.ws), which can't be had:
 * only the members that com.sec.android.ngen calls, written from those callers.
 */
package net.obsalio.ws.v1.authc.providers;

import java.util.List;
import net.obsalio.ws.DataTypeBase;
import net.obsalio.ws.SensitiveStringWrapper;
import net.obsalio.ws.v1.authc.ProviderName;

public class Providers extends DataTypeBase {
    public List<ProviderName> activePrimaryProviders;
    public List<ProviderName> activeAccountingProviders;
    public List<ProviderName> providerNames;
    public AuthMode authMode;
    public SensitiveStringWrapper defaultUser;
    public PasswordStrength passwordStrength;
    public Integer lockoutCheckAttempts;
    public Integer lockoutPeriod;
    public Integer lockoutCheckMinutes;
}
