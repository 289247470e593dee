/*
 * Holds one principal's user id, access and refresh tokens, expiry value and a stay-signed-in
 * flag, and moves them between Android Bundle and JSON forms under the same five key names.
 * Instances come from parseBundle or parseJson, are changed through the setters, update or
 * invalidate, and are written back out with getData or getJsonData. isValid decides whether the
 * held credentials are complete enough to use. The stay-signed-in flag is never written to or read
 * from a Bundle or JSON, so it is lost on any round trip through them.
 */
package com.sec.android.ngen.common.alib.systemcommon.acp;

import android.os.Bundle;

import net.obsalio.ui.local.android.lib.common.log.XLog;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressBookUserConfig {
    private static final String TAG = "ABUserConfig";

    private static final String ACCESS_TOKEN = "accessToken";
    private static final String EXPIRES_IN = "expiresIn";
    private static final String PRINCIPAL_ID = "principalId";
    private static final String REFRESH_TOKEN = "refreshToken";
    private static final String USER_ID = "userId";
    /**
     * The five key names are shared by both parse methods and both export methods, so each field
     * is read and written under the same name.
     */
    private static final String TO_STRING_FORMAT = "mPrincipalId:%s, mUserId:%s, mAccessToken:%s, mRefreshToken:%s, mExpiresIn:%s, mStaySignedIn:%s";

    private String mPrincipalId;
    private String mUserId;
    private String mAccessToken;
    private String mRefreshToken;
    /**
     * Boxed so that null can mean no expiry is known; isValid and getData both test for null.
     */
    private Long mExpiresIn;
    private boolean mStaySignedIn;

    /**
     * Bundle.getString yields null for a missing key but getLong yields 0, so mExpiresIn is never
     * null after this and a missing expiry looks like 0. The stay-signed-in flag is left false.
     */
    public static AddressBookUserConfig parseBundle(Bundle configBundle) {
        AddressBookUserConfig lModel = new AddressBookUserConfig();
        lModel.mPrincipalId = configBundle.getString(PRINCIPAL_ID);
        lModel.mUserId = configBundle.getString(USER_ID);
        lModel.mAccessToken = configBundle.getString(ACCESS_TOKEN);
        lModel.mRefreshToken = configBundle.getString(REFRESH_TOKEN);
        lModel.mExpiresIn = configBundle.getLong(EXPIRES_IN);
        return lModel;
    }

    /**
     * The principal id comes from the caller, not from the JSON. On null JSON only the principal
     * id is set, so isValid returns false for the result. Missing string keys give null and a
     * missing expiry gives 0.
     */
    public static AddressBookUserConfig parseJson(String princId, JSONObject configJson) {
        AddressBookUserConfig lModel = new AddressBookUserConfig();
        lModel.mPrincipalId = princId;
        if (configJson != null) {
            // Tokens are kept out of the log
            XLog.i(TAG, "Json received");
            lModel.mUserId = configJson.optString(USER_ID, null);
            lModel.mAccessToken = configJson.optString(ACCESS_TOKEN, null);
            lModel.mRefreshToken = configJson.optString(REFRESH_TOKEN, null);
            lModel.mExpiresIn = configJson.optLong(EXPIRES_IN, 0);
            XLog.i(TAG, "Post extraction, userId is:", lModel.mUserId);
        } else {
            XLog.e(TAG, "Json provided is null");
        }
        return lModel;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    /**
     * Null fields are left out. parseBundle on the result reads them back as null, except a null
     * expiry, which comes back as 0.
     */
    public Bundle getData() {
        Bundle bundle = new Bundle();
        if (mPrincipalId != null) {
            bundle.putString(PRINCIPAL_ID, mPrincipalId);
        }
        if (mUserId != null) {
            bundle.putString(USER_ID, mUserId);
        }
        if (mAccessToken != null) {
            bundle.putString(ACCESS_TOKEN, mAccessToken);
        }
        if (mRefreshToken != null) {
            bundle.putString(REFRESH_TOKEN, mRefreshToken);
        }
        if (mExpiresIn != null) {
            bundle.putLong(EXPIRES_IN, mExpiresIn);
        }
        return bundle;
    }

    public Long getExpiresIn() {
        return mExpiresIn;
    }

    /**
     * putOpt skips null values, so absent fields are missing from the object rather than stored as
     * JSON null.
     */
    public JSONObject getJsonData() {
        JSONObject jSonData = new JSONObject();
        try {
            jSonData.putOpt(PRINCIPAL_ID, mPrincipalId);
            jSonData.putOpt(USER_ID, mUserId);
            jSonData.putOpt(ACCESS_TOKEN, mAccessToken);
            jSonData.putOpt(REFRESH_TOKEN, mRefreshToken);
            jSonData.putOpt(EXPIRES_IN, mExpiresIn);
        } catch (JSONException e) {
            XLog.e(TAG, "Unable to put the values into JSON object", e.getMessage());
        }
        return jSonData;
    }

    public String getPrincipalId() {
        return mPrincipalId;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }

    public String getUserId() {
        return mUserId;
    }

    /**
     * Leaves mStaySignedIn as it was. Afterwards isValid returns false because the user id is
     * null.
     */
    public void invalidate() {
        mPrincipalId = null;
        mUserId = null;
        mAccessToken = null;
        mRefreshToken = null;
        mExpiresIn = null;
    }

    public boolean isStaySignedIn() {
        return mStaySignedIn;
    }

    /**
     * The principal id is not checked, and an expiry of 0 counts as present. Example: a user id of
     * "  " trims to length 0, so the result is false even with both tokens set.
     */
    public boolean isValid() {
        boolean lValid = false;
        if ((mUserId != null) && (mUserId.trim().length() > 0)) {
            if ((mAccessToken != null) && (mAccessToken.trim().length() > 0)) {
                if ((mRefreshToken != null) && (mRefreshToken.trim().length() > 0)) {
                    if (mExpiresIn != null) {
                        lValid = true;
                    }
                }
            }
        }
        return lValid;
    }

    public void setAccessToken(String accessToken) {
        mAccessToken = accessToken;
    }

    public void setExpiresIn(Long expiresIn) {
        mExpiresIn = expiresIn;
    }

    public void setPrincipalId(String principalId) {
        mPrincipalId = principalId;
    }

    public void setRefreshToken(String refreshToken) {
        mRefreshToken = refreshToken;
    }

    public void setStaySignedIn(boolean staySignedIn) {
        mStaySignedIn = staySignedIn;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    @Override
    public String toString() {
        return String.format(TO_STRING_FORMAT, mPrincipalId, mUserId, mAccessToken, mRefreshToken, mExpiresIn, mStaySignedIn);
    }

    /**
     * Unlike invalidate, this also copies the stay-signed-in flag, so every field ends equal to
     * the one in userConfig.
     */
    public void update(AddressBookUserConfig userConfig) {
        mAccessToken = userConfig.mAccessToken;
        mExpiresIn = userConfig.mExpiresIn;
        mPrincipalId = userConfig.mPrincipalId;
        mRefreshToken = userConfig.mRefreshToken;
        mStaySignedIn = userConfig.mStaySignedIn;
        mUserId = userConfig.mUserId;
    }
}
