package com.samsung.mobileprint.nfclib;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public enum DataType implements Parcelable {
	
    DATA_TYPE_PASSIVE(0),
    DATA_TYPE_ACTIVE(1);
    
    private byte m_value;
    private static final Map<Byte, DataType> typesByValue = new HashMap<Byte, DataType>();

    static {
        for (DataType type : DataType.values()) {
            typesByValue.put(type.m_value, type);
        }
    }

    private DataType(int value) {
        m_value = (byte) value;
    }
    
    public int getDataTypeValue() {
        return m_value;
    }

    /**
     * Works on the low byte, so 256 finds DATA_TYPE_PASSIVE, while a code with no constant, such
     * as 2, returns null.
     */
    public static DataType forValue(int value) {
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
    
    public static final Parcelable.Creator<DataType> CREATOR = new Parcelable.Creator<DataType>() {
        // Expects exactly one byte, matching writeToParcel.
        public DataType createFromParcel(Parcel pc) {
            return forValue(pc.readByte());
        }

        public DataType[] newArray(int size) {
            return new DataType[size];
        }
    };
}
