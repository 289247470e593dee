/*
 * Holds the string constants of the authentication module: provider names, keys for tokens and
 * accounting retry flags, and the accounting login action. Each PROVIDER_ value is the JSON string
 * of the matching ProviderName constant, so comparisons against provider names read from JSON use
 * the same spelling as the web service types. The remaining values are plain literals whose exact
 * text must match wherever they are sent or read.
 */
package com.sec.android.ngen.common.lib.auth.common;

import net.obsalio.ws.v1.authc.ProviderName;

/**
 * Constants class stores all the constants needed for the Authentication
 * module.
 * 
 */
public class Constants {

    public static final String TOKENMANAGER_GET = "TokenManagerGet";
    public static final String TOKEN_TAG = "TokenTag";
    /**
     * Evaluated once at class load from ProviderName, so these are not compile-time constants and
     * cannot be used as switch case labels.
     */
    public static final String PROVIDER_LOCAL = ProviderName.PN_LOCAL.getJsonString();
    public static final String PROVIDER_KERB = ProviderName.PN_KERBEROS.getJsonString();
    public static final String PROVIDER_LDAP = ProviderName.PN_LDAP.getJsonString();
    public static final String PROVIDER_SMB = ProviderName.PN_SMB.getJsonString();

    public static final String PROVIDER_STD_ACCOUNT_ONLY = ProviderName.PN_STANDARDACCOUNTING.getJsonString();
    public static final String PROVIDER_SYNCTHRU = ProviderName.PN_SYNCTHRU.getJsonString();
    public static final String PROVIDER_CONFIDENTIAL_JOB = ProviderName.PN_CONFIDENTIALJOB.getJsonString();
    public static final String PROVIDER_FDI = ProviderName.PN_FDI.getJsonString();
    public static final String PROVIDER_FORCED_ECO_MODE = ProviderName.PN_FORCEDECOMODE.getJsonString();
	public static final String PROVIDER_SCAN_HOST = ProviderName.PN_SCANHOST.getJsonString();
    //For CAC type Login
    public static final String PROVIDER_CAC = ProviderName.PN_CAC.getJsonString();
    public static final String PROVIDER_STWF = ProviderName.PN_STWF.getJsonString();
    public static final String PROVIDER_HTTP = ProviderName.PN_HTTP.getJsonString();
    public static final String PROVIDER_FTP = ProviderName.PN_FTP.getJsonString();
    public static final String PROVIDER_NONE = ProviderName.PN_NONE.getJsonString();
    public static final String ACCOUNTING_ACTIVITY = "com.sec.android.action.AccountingLoginActivity";


    /**
     * Literal text, not derived from ProviderName, so it need not equal PROVIDER_LOCAL or
     * PROVIDER_STD_ACCOUNT_ONLY.
     */
    public static final String LOCAL = "Local";
    public static final String STANDARD_ACCOUNTING = "Standard Accounting";
    /**
     * Keys are spelled as shown; senders and readers must use these constants rather than retyped
     * strings.
     */
    public static final String IS_RETRY_ACCOUTING = "isRetryAccouting";
    public static final String IS_FROM_ACCOUTING = "isFromAccouting";

}
