/*
 * Maps a fixed set of connectivity kinds to one-byte codes and sends each across an Android Parcel
 * as that single byte. A static table, built once from the constants, turns a code back into its
 * constant for both forValue and CREATOR.
 */
package com.samsung.mobileprint.nfclib;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public enum ConnectivityType implements Parcelable  {
	
    CONNECTIVITY_TYPE_WFD(1),
    CONNECTIVITY_TYPE_WIFI(2),
    CONNECTIVITY_TYPE_WFD_WIFI(3),
    CONNECTIVITY_TYPE_WFD_WIFI_NW(7);

    private byte m_value;
    /**
     * Filled by the static block, and since the codes 1, 2, 3 and 7 are distinct, each key holds
     * exactly one constant.
     */
    private static final Map<Byte, ConnectivityType> typesByValue = new HashMap<Byte, ConnectivityType>();

    static {
        for (ConnectivityType type : ConnectivityType.values()) {
            typesByValue.put(type.m_value, type);
 
        }
    }

    private ConnectivityType(int value) {
    	m_value = (byte) value;
    }
    
    public int getConnectivityTypeValue() {
    	return m_value;
    }

    /**
     * Only the low byte of the argument counts, so 263 finds the code 7 constant, and a code with
     * no constant, such as 4, returns null.
     */
    public static ConnectivityType forValue(int value) {
        // map is keyed by Byte, so the lookup key must be a Byte too
        return typesByValue.get((byte) value);
    }

    public int describeContents() {
        return 0;
    }
    
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeByte(m_value);
    }

    public void readFromParcel(Parcel in) {
    	in.readByte();
    }
    
    public static final Parcelable.Creator<ConnectivityType> CREATOR = new Parcelable.Creator<ConnectivityType>() {
        // Reads the single byte that writeToParcel wrote.
        public ConnectivityType createFromParcel(Parcel pc) {
            return forValue(pc.readByte());
        }

        public ConnectivityType[] newArray(int size) {
            return new ConnectivityType[size];
        }
    };
}
