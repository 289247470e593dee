/*
 * Keeps a list of AuthCredInfo records and finds one by exact principal id. doesUserHasFdi checks
 * whether that record's principal id starts with "plaintext:" followed by Constants.PROVIDER_FDI.
 * The shared date and time display modes are also held here as statics, defaulting to
 * day-month-year and 12-hour.
 */
package com.sec.android.ngen.common.lib.auth.model;

import com.sec.android.ngen.common.lib.auth.common.Constants;

import java.util.ArrayList;
import java.util.List;

import net.obsalio.ui.local.android.lib.common.log.XLog;
import net.obsalio.ws.v1.device.systemdev.DateMode;
import net.obsalio.ws.v1.device.systemdev.TimeMode;
import net.obsalio.ws.v1.tokenmgt.AuthCredInfo;

public class AuthCredentials {
    private static final String TAG = "AA";

    private static final String PLAIN_TEXT = "plaintext:";

    /**
     * Public static fields, so one value is shared by every instance and can be changed from any
     * class.
     */
    public static DateMode sDateMode = DateMode.DM_DAY_MONTH_YEAR;

    public static TimeMode sTimeMode = TimeMode.TM_HOURS12;

    private List<AuthCredInfo> mAuthCredentials = null;

    public AuthCredentials() {
        mAuthCredentials = new ArrayList<AuthCredInfo>();
    }

    private void print(AuthCredInfo aci) {
        XLog.d(TAG, "| princ.Id : [", aci.principalId, "]");
        XLog.d(TAG, "| primary? : [", aci.primaryPrincipal, "]");
        XLog.d(TAG, "| account? : [", aci.accountingPrincipal, "]");
        XLog.d(TAG, "| userName : [", aci.userName, "]");
        XLog.d(TAG, "| userEmail: [", aci.userEmail, "]");
    }

    /**
     * Returns false when the principal is null, when no record matches, or when the matching
     * record lacks the prefix.
     */
    public boolean doesUserHasFdi(String userPrincipalId) {
        AuthCredInfo info = findForPrincipal(userPrincipalId);
        if (info != null) {
            String s = PLAIN_TEXT + Constants.PROVIDER_FDI;
            if (info.principalId.getString().startsWith(s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null principal returns null at once. Otherwise the first record whose principalId string
     * equals the argument exactly is returned, or null when none does.
     */
    public AuthCredInfo findForPrincipal(String principal) {
        if (null == principal) {
            XLog.d(TAG, "principal is null");
            return null;
        }
        int size = mAuthCredentials.size();
        for(AuthCredInfo cir: mAuthCredentials){
            for (int i = 0; i < size; i++) {
                if(cir.principalId.getString().equals(principal)) {
                    return cir;
                }
            }
        }
        return null;
    }

    public List<AuthCredInfo> get() {
        return mAuthCredentials;
    }

    public void print() {
        XLog.d(TAG, "+----- AuthCredInfo -----+ ");
        for(AuthCredInfo cir: mAuthCredentials){
            print(cir);
        }
    }

    /**
     * Stores the caller's list object itself, not a copy, so later changes to that list are seen
     * here.
     */
    public void put(List<AuthCredInfo> authCred) {
        mAuthCredentials = authCred;
    }
}
