/*
 * Stand-in for the device web service client SDK (net.obsalio.ws), which can't be had:
 * only the members that com.sec.android.ngen calls, written from those callers.
 */
package net.obsalio.ws.v1.authc;

public enum ProviderName {
    PN_LOCAL,
    PN_KERBEROS,
    PN_LDAP,
    PN_SMB,
    PN_STANDARDACCOUNTING,
    PN_SYNCTHRU,
    PN_CONFIDENTIALJOB,
    PN_FDI,
    PN_FORCEDECOMODE,
    PN_SCANHOST,
    PN_CAC,
    PN_STWF,
    PN_HTTP,
    PN_FTP,
    PN_NONE;

    /** The name this value has in the web service's JSON. */
    public String getJsonString() {
        return name();
    }
}
