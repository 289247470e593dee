/*
 * Maps device setting kinds to one-byte codes and back, and carries them across Android Parcels as
 * that byte. A static table filled from values() at class load serves forValue, which the CREATOR
 * uses to turn a read byte back into a constant.
 */
package com.samsung.mobileprint.nfclib.device_setting;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public enum DeviceSettingType implements Parcelable {

    DEVICE_SETTING_NA(0), DEVICE_SETTING_WIFI(2), DEVICE_SETTING_WFD(4), DEVICE_SETTING_WIFI_WFD(6);

    private static final Map<Byte, DeviceSettingType> typesByValue = new HashMap<Byte, DeviceSettingType>();

    static {
        // Runs once at class load, keying each constant by its byte code.
        for (DeviceSettingType type : DeviceSettingType.values()) {
            typesByValue.put(type.m_value, type);
        }
    }

    private byte m_value;

    private DeviceSettingType(int value) {
        m_value = (byte) value;
    }

    public int getDeviceSettingTypeValue() {
        return m_value;
    }
    
    /**
     * Returns null for codes with no constant, e.g. 3; inputs past a byte wrap, so 258 yields
     * DEVICE_SETTING_WIFI.
     */
    public static DeviceSettingType forValue(int value) {
        // the map is keyed by Byte, so the lookup key has to be a byte as well
        return typesByValue.get((byte) value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the code is written; createFromParcel reads exactly one byte back, so both sides
        // must stay in step.
        dest.writeByte(m_value);
    }
    
    public void readFromParcel(Parcel in) {
        in.readByte();
    }
    
    public static final Parcelable.Creator<DeviceSettingType> CREATOR = new Parcelable.Creator<DeviceSettingType>()
    {
        public DeviceSettingType createFromParcel(Parcel pc)
        {
        	byte value = pc.readByte();
            // May be null when the byte matches no constant.
            return forValue(value);
        }
        
        public DeviceSettingType[] newArray(int size)
        {
            return new DeviceSettingType[size];
        }
    };
}
