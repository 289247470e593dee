/*
 * Holds the authentication provider configuration. It stores a single ProvidersEntry under the
 * fixed key "provider", settings objects for FDI, standard accounting and SyncThru, and a map from
 * provider name to domain list. Storing an entry through put also derives the FDI flag from that
 * entry's active accounting provider. The FDI checks combine this flag, the FDI settings and the
 * user's FDI credits to decide whether a blocking screen is needed. The password-kind getters map
 * the provider-specific kinds onto the local PwdKind.
 */
package com.sec.android.ngen.common.lib.auth.model;

import android.content.Context;

import com.sec.android.ngen.common.alib.systemcommon.util.UserDetails;
import com.sec.android.ngen.common.lib.auth.common.Constants;
import com.sec.android.ngen.common.lib.auth.model.entry.ProvidersEntry;
import com.sec.android.ngen.common.lib.auth.utils.AuthUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.obsalio.ui.local.android.lib.common.log.XLog;
import net.obsalio.ws.v1.authc.ProviderName;
import net.obsalio.ws.v1.authc.providers.fdi.Fdi;
import net.obsalio.ws.v1.authc.providers.local.PwdKind;
import net.obsalio.ws.v1.authc.providers.standardaccounting.StandardAccounting;
import net.obsalio.ws.v1.authc.providers.standardaccounting.StdAcctPwdKind;
import net.obsalio.ws.v1.authc.providers.syncthru.SyncThru;
import net.obsalio.ws.v1.authc.providers.syncthru.SyncThruPwdKind;

public class Providers {
    public static final String PROVIDERS_MAP_KEY = "provider";
    static final String FDI = ProviderName.PN_FDI.getJsonString();
    static final String TAG = "AA.model";
    public Fdi mFdi = null;
    public StandardAccounting mStdAccounting = null;
    public SyncThru mSyncThru = null;
    private Map<String, List<String>> mAuthSeq;
    private boolean mIsFdiEnabled;
    /**
     * Only ever read and written under the key "provider", so it holds at most one entry.
     */
    private Map<String, ProvidersEntry> map = null;

    public Providers() {
        this.mAuthSeq = new HashMap<>();
        this.map = new HashMap<>();
    }

    public ProvidersEntry get() {
        return this.map.get("provider");
    }

    public Map<String, List<String>> getAuthSeq() {
        return this.mAuthSeq;
    }

    /**
     * Returns null when the provider has no domain list, or when setAuthSeq has replaced the map
     * with null.
     */
    public List<String> getDomains(String providerName) {
        if (this.mAuthSeq != null) {
            return this.mAuthSeq.get(providerName);
        }
        return null;
    }

    /**
     * Maps a provider string from Constants to its ProviderName, and returns null for anything
     * unmatched. The first test calls equals on the argument, so a null provider throws
     * NullPointerException.
     */
    public ProviderName getProviderName(String provider) {
        if (provider.equals(Constants.PROVIDER_LOCAL)) {
            return ProviderName.PN_LOCAL;
        }
        if (Constants.PROVIDER_KERB.equals(provider)) {
            return ProviderName.PN_KERBEROS;
        }
        if (Constants.PROVIDER_LDAP.equals(provider)) {
            return ProviderName.PN_LDAP;
        }
        if (Constants.PROVIDER_SMB.equals(provider)) {
            return ProviderName.PN_SMB;
        }
        if (Constants.PROVIDER_STD_ACCOUNT_ONLY.equals(provider)) {
            return ProviderName.PN_STANDARDACCOUNTING;
        }
        return null;
    }

    public List<ProviderName> getProvidersList() {
        return null;
    }

    /**
     * Returns PK_ID_ONLY only when standard accounting is set to id-only. Any other kind, or
     * missing settings, falls back to PK_ID_AND_PWD.
     */
    public PwdKind getStdAccLoginPwdKind() {
        PwdKind pwdKind = PwdKind.PK_ID_AND_PWD;
        if (this.mStdAccounting != null) {
            return this.mStdAccounting.pwdKind == StdAcctPwdKind.SAPK_ID_ONLY ? PwdKind.PK_ID_ONLY : pwdKind;
        } else {
            XLog.e(TAG, "mStdAccounting is null");
            return pwdKind;
        }
    }

    /**
     * Uses the same mapping as the standard accounting version, applied to the SyncThru settings.
     */
    public PwdKind getSyncThruLoginPwdKind() {
        PwdKind pwdKind = PwdKind.PK_ID_AND_PWD;
        if (this.mSyncThru != null) {
            return this.mSyncThru.pwdKind == SyncThruPwdKind.STPK_ID_ONLY ? PwdKind.PK_ID_ONLY : pwdKind;
        } else {
            XLog.e(TAG, "mSyncThru is null");
            return pwdKind;
        }
    }

    /**
     * True only when FDI settings exist, the flag is on and the user has no FDI credits. Beyond
     * that, either protection covers everything, or it covers copy only and copy is in the
     * foreground. Example: enabled, no credits, protectCopyOnly true and copy in the background
     * gives false.
     */
    public boolean isFdiBlockingScrLaunchReqd(Context context) {
        boolean required = false;
        if (!(this.mFdi == null || !this.mIsFdiEnabled || UserDetails.hasFdiCredits(context))) {
            if (this.mFdi.protectCopyOnly) {
                if (AuthUtil.isCopyinForeground(context)) {
                    required = true;
                }
                return required;
            }
            required = true;
        }
        return required;
    }

    /**
     * Uses the same gate, but is true only when protection is not limited to copy.
     */
    public boolean isFdiBlockingScreenLaunchReqd(Context context) {
        boolean required = false;
        if (!(this.mFdi == null || !this.mIsFdiEnabled || UserDetails.hasFdiCredits(context))) {
            if (!this.mFdi.protectCopyOnly) {
                required = true;
            }
            return required;
        }
        return false;
    }

    /**
     * Uses the same gate, true only when protection is limited to copy. Once the gate passes,
     * exactly one of this method and isFdiBlockingScreenLaunchReqd returns true.
     */
    public boolean isFdiBlockingScreencopyReqd(Context context) {
        boolean required = false;
        if (!(this.mFdi == null || !this.mIsFdiEnabled || UserDetails.hasFdiCredits(context))) {
            if (this.mFdi.protectCopyOnly) {
                required = true;
            }
            return required;
        }
        return false;
    }

    public boolean isFdiEnabled() {
        return this.mIsFdiEnabled;
    }

    public void print() {
        ProvidersEntry providersEntry = this.map.get("provider");
        XLog.d(TAG, "+----- [ProviderDB] ---------------------------------");
        if (providersEntry == null) {
            XLog.e(TAG, "| ProviderDBEntry is null.");
        } else {
            XLog.d(TAG, "| aa mode          : ", providersEntry.getAuthMode());
            XLog.d(TAG, "| active prov.     : ", providersEntry.getActiveProvider());
            XLog.d(TAG, "| active acct prov. : ", providersEntry.getActiveAccountingProvider());
        }
        XLog.d(TAG, "+----------------------------------------------------");
    }

    /**
     * A null entry is ignored, leaving both the stored entry and the FDI flag unchanged. Otherwise
     * the entry replaces the single stored one, and the FDI flag is recomputed, overriding any
     * value set earlier through setIsFdiEnabled.
     */
    public void put(ProvidersEntry providersEntry) {
        if (providersEntry == null) {
            XLog.i(TAG, "providers is null");
            return;
        }
        this.map.put("provider", providersEntry);
        // True only when the active accounting provider equals the JSON name of the FDI provider.
        this.mIsFdiEnabled = FDI.equals(providersEntry.getActiveAccountingProvider());
        XLog.i(TAG, "FDI_ACCOUNT_MODE : ", this.mIsFdiEnabled);
        if (providersEntry.getActiveAccountingProvider() != null) {
            XLog.i(TAG, "Active Accounting provider : ", providersEntry.getActiveAccountingProvider());
        }
        if (providersEntry.getActiveProvider() != null) {
            XLog.i(TAG, "Active provider : ", providersEntry.getActiveProvider());
        }
    }

    /**
     * Stores the given map reference itself, and null is accepted. After a null, getDomains
     * returns null for every provider.
     */
    public void setAuthSeq(Map<String, List<String>> mAuthSeq) {
        this.mAuthSeq = mAuthSeq;
    }

    public void setIsFdiEnabled(boolean mIsFdiEnabled) {
        this.mIsFdiEnabled = mIsFdiEnabled;
    }
}
