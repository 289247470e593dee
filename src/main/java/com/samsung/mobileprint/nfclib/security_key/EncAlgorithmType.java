/*
 * Maps encryption algorithm choices to one-byte codes and back, and lets a choice travel in an
 * Android Parcel as that single byte. forValue rebuilds a constant from its code through a table
 * that the static block fills once, when the enum is loaded.
 */
package com.samsung.mobileprint.nfclib.security_key;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public enum EncAlgorithmType implements Parcelable
{
    ALGORITHM_FIXED_AES(0), ALGORITHM_RSA(1);
	private byte m_value;
	private static final Map<Byte, EncAlgorithmType> typesByValue = new HashMap<Byte, EncAlgorithmType>();

	static {
		for (EncAlgorithmType type : EncAlgorithmType.values()) {
			typesByValue.put(type.m_value, type);
		}
	}

	EncAlgorithmType(int value) {
		this.m_value = (byte) value;
	}

	public int getEncAlgorithmTypeValue() {
		return this.m_value;
	}

	/**
	 * An int code is narrowed to a byte before the lookup. So forValue(1) and forValue(257) both
	 * give ALGORITHM_RSA, and a code with no constant gives null.
	 */
	public static EncAlgorithmType forValue(int value) {
		// The map is keyed by Byte, so the lookup key must be a byte as well
		return typesByValue.get((byte) value);
	}
	 public static final Creator<EncAlgorithmType> CREATOR = new Creator<EncAlgorithmType>()
	 {
		 public EncAlgorithmType createFromParcel(Parcel pc)
		 {
			 // Reads the single byte that writeToParcel writes, so the two methods must stay in
			 // step.
			 return EncAlgorithmType.forValue(pc.readByte());
		 }
	
		 public EncAlgorithmType[] newArray(int size)
		 {
			 return new EncAlgorithmType[size];
		 }
	 };
	@Override
	 public int describeContents()
	 {
		 return 0;
	 }
	
	 @Override
	 public void writeToParcel(Parcel dest, int flags)
	 {
		 dest.writeByte(m_value);
	 }
	
	 public void readFromParcel(Parcel in)
	 {
		 in.readByte();
	 }
}
