/*
 * Holds two address book switches, one for Google and one for the device, and converts them
 * between an Android Bundle holding booleans and a JSON object holding the strings "true" and
 * "false". The helper builds it from a bundle to write settings and from stored JSON to read them,
 * so getJsonData and parseJson must keep the same keys and string form.
 */
package com.sec.android.ngen.common.alib.systemcommon.acp;

import android.os.Bundle;

import net.obsalio.ui.local.android.lib.common.log.XLog;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressBookSettingConfig {

    private static final String IS_GOOGLE_ADDRESS_ON = "isGoogleAddressBookOn";

    private static final String IS_DEVICE_ADDRESS_ON = "isDeviceAddressBookOn";

    private static final String TAG = "ABSettingConfig";

    private static final String TO_STRRING_FORMAT = "{isGoogleAddressBookOn:%s, isDeviceAddressBookOn:%s }";

    private static final String FALSE = "false";

    private boolean mIsGoogleAddressOn;

    private boolean mIsDeviceAddressOn;

    /**
     * Missing keys read as false.
     */
    public static AddressBookSettingConfig parseData(Bundle data) {
        AddressBookSettingConfig config = new AddressBookSettingConfig();
        config.mIsGoogleAddressOn = data.getBoolean(IS_GOOGLE_ADDRESS_ON, false);
        config.mIsDeviceAddressOn = data.getBoolean(IS_DEVICE_ADDRESS_ON, false);
        return config;
    }

    /**
     * Values are read as strings and passed to Boolean.parseBoolean, so only "true" in any letter
     * case gives true. A JSON boolean true also works because optString turns it into "true". A
     * missing key, "1" or "yes" gives false.
     */
    public static AddressBookSettingConfig parseJson(JSONObject data) {
        AddressBookSettingConfig config = new AddressBookSettingConfig();
        String googleAddressStatus = data.optString(IS_GOOGLE_ADDRESS_ON, FALSE);
        String deviceAddressStatus = data.optString(IS_DEVICE_ADDRESS_ON, FALSE);
        config.mIsGoogleAddressOn = Boolean.parseBoolean(googleAddressStatus);
        config.mIsDeviceAddressOn = Boolean.parseBoolean(deviceAddressStatus);
        return config;
    }

    public Bundle getData() {
        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_GOOGLE_ADDRESS_ON, mIsGoogleAddressOn);
        bundle.putBoolean(IS_DEVICE_ADDRESS_ON, mIsDeviceAddressOn);
        return bundle;
    }

    /**
     * Writes strings rather than JSON booleans, which is the form parseJson reads back and the
     * form merged into the stored default record.
     */
    public JSONObject getJsonData() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt(IS_GOOGLE_ADDRESS_ON, String.valueOf(mIsGoogleAddressOn));
            json.putOpt(IS_DEVICE_ADDRESS_ON, String.valueOf(mIsDeviceAddressOn));
        } catch (JSONException e) {
            XLog.e(TAG, "Unable to put the values into JSON object", e.getMessage());
        }
        return json;
    }

    /**
     * Resets both switches to false, the same state as a freshly built object.
     */
    public void invalidate() {
        mIsDeviceAddressOn = false;
        mIsGoogleAddressOn = false;
    }

    /**
     * @return the isDeviceAddressOn
     */
    public boolean isDeviceAddressOn() {
        return mIsDeviceAddressOn;
    }

    /**
     * @return the isGoogleAddressOn
     */
    public boolean isGoogleAddressOn() {
        return mIsGoogleAddressOn;
    }

    /**
     * @param isDeviceAddressOn the isDeviceAddressOn to set
     */
    public void setIsDeviceAddressOn(boolean isDeviceAddressOn) {
        this.mIsDeviceAddressOn = isDeviceAddressOn;
    }

    /**
     * @param isGoogleAddressOn the isGoogleAddressOn to set
     */
    public void setIsGoogleAddressOn(boolean isGoogleAddressOn) {
        this.mIsGoogleAddressOn = isGoogleAddressOn;
    }

    @Override
    public String toString() {
        return String.format(TO_STRRING_FORMAT, mIsGoogleAddressOn, mIsDeviceAddressOn);
    }
}
