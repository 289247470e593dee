/*
 * A plain mutable holder for NFC settings: an NFC-enabled flag, a two-factor flag, a branch id and
 * two authentication sequence ids. They default to false or zero, and the getters and setters
 * apply no validation.
 */
package com.sec.android.ngen.common.lib.auth.model;

public class NFCModel {
    private boolean mIsNFCEnabled = false;
    private boolean mIsTwoFactorEnabled = false;
    /**
     * Kept separate from mAuthSequenceId. Neither id is derived from the other here.
     */
    private int mAuthSequenceIdSTD = 0;
    private int mNFCBranchId=0;
    private int mAuthSequenceId = 0;

    public int getAuthSequenceIdSTD() {
        return mAuthSequenceIdSTD;
    }

    public int getmAuthSequenceId() {
        return mAuthSequenceId;
    }

    public int getmNFCBranchId() {
        return mNFCBranchId;
    }

    public boolean ismIsNFCEnabled() {
        return mIsNFCEnabled;
    }

    public boolean ismIsTwoFactorEnabled() {
        return mIsTwoFactorEnabled;
    }

    public void setAuthSequenceIdSTD(int mAuthSequenceIdSTD) {
        this.mAuthSequenceIdSTD = mAuthSequenceIdSTD;
    }

    public void setmAuthSequenceId(int mAuthSequenceId) {
        this.mAuthSequenceId = mAuthSequenceId;
    }

    public void setmIsNFCEnabled(boolean mIsNFCEnabled) {
        this.mIsNFCEnabled = mIsNFCEnabled;
    }

    public void setmIsTwoFactorEnabled(boolean mIsTwoFactorEnabled) {
        this.mIsTwoFactorEnabled = mIsTwoFactorEnabled;
    }

    public void setmNFCBranchId(int mNFCBranchId) {
        this.mNFCBranchId = mNFCBranchId;
    }
}
