/*
 * Lists three device kinds, each carrying a one-byte code. A static map from code to constant lets
 * forValue and the Parcelable CREATOR turn a code back into its constant. A parcel holds just that
 * single byte.
 */
package com.sec.mobileprint.core.print;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public enum DeviceType implements Parcelable {
	DEVICETYPE_PRINTER(0x00), DEVICETYPE_SCANNER(0x01), DEVICETYPE_FAX(0x02);

/**
 * The constructor narrows the int to a byte, so codes must fit in eight bits.
 */
private byte m_value;
DeviceType(int value) {
        m_value = (byte)value ;
    }

    public int getDeviceTypeValue(){
        return m_value ;
    }

    private static final Map<Byte, DeviceType> typesByValue = new HashMap<Byte, DeviceType>();

    static {
        for (DeviceType type : DeviceType.values()) {
            typesByValue.put(type.m_value, type);
        }
    }
    /**
     * The cast keeps only the low byte, so 257 (0x101) maps to DEVICETYPE_SCANNER. A code with no
     * match returns null.
     */
    public static DeviceType forValue(int value) {
    	return typesByValue.get((byte)value);
    }
    
    
    @Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte(m_value);
	}

	/**
	 * Reads one byte from the parcel and discards it. The constant does not change.
	 */
	public void readFromParcel(Parcel in){
		in.readByte();
	}

	public static final Parcelable.Creator<DeviceType> CREATOR = new Parcelable.Creator<DeviceType>() {
    	public DeviceType createFromParcel(Parcel pc){
    		return DeviceType.forValue(pc.readByte());
    	}
    	
    	@Override
    	public DeviceType[] newArray(int size){
    		return new DeviceType[size];
    	}
    };
    };
