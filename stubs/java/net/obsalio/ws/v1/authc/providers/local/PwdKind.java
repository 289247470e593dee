/*
 * Stand-in for the device web service client SDK (net.obsalio.ws), which can't be had:
 * only the members that com.sec.android.ngen calls, written from those callers.
 */
package net.obsalio.ws.v1.authc.providers.local;

public enum PwdKind {
    PK_ID_AND_PWD,
    PK_ID_ONLY,
    PK_PIN;
}
