/*
 * Holds job accounting options: an enabled flag, a mode from the three MODE_ constants, a
 * permission type and the credentials those settings use. Setters store values as given, so
 * setMode and setPermissionType accept any int.
 */
package com.sec.mobileprint.core.print;

public class SamsungJobAccountingSettings {
    public static final int MODE_IDONLY = 1;
    public static final int MODE_JAC = 0;
    public static final int MODE_PINCODE = 2;
    public static final int PERMISSION_GROUP = 1;
    public static final int PERMISSION_USER = 0;
    /**
     * Defaults to false, so accounting stays off until setEnabled(true) is called.
     */
    private boolean mIsEnabled;
    /**
     * Defaults to MODE_JAC, and mPermissionType defaults to PERMISSION_USER, both being 0. The
     * string fields default to empty rather than null.
     */
    private int mMode = 0;
    private String mPassword = "";
    private int mPermissionType = 0;
    private String mPinCode = "";
    private String mUserId = "";

    public boolean isEnabled() {
        return this.mIsEnabled;
    }

    public void setEnabled(boolean enabled) {
        this.mIsEnabled = enabled;
    }

    public int getMode() {
        return this.mMode;
    }

    public void setMode(int mode) {
        this.mMode = mode;
    }

    public String getUserId() {
        return this.mUserId;
    }

    public void setUserId(String userId) {
        this.mUserId = userId;
    }

    public String getPassword() {
        return this.mPassword;
    }

    public void setPassword(String password) {
        this.mPassword = password;
    }

    public String getPinCode() {
        return this.mPinCode;
    }

    public void setPinCode(String pinCode) {
        this.mPinCode = pinCode;
    }

    public int getPermissionType() {
        return this.mPermissionType;
    }

    public void setPermissionType(int permissionType) {
        this.mPermissionType = permissionType;
    }
}
