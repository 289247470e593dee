/*
 * Two wireless operating modes with display strings, convertible in both directions and passed
 * through an Android Parcel as the string alone. PrinterConnectionStatus turns the OPMODE
 * element's current attribute into one of these.
 */
package com.samsung.mobileprint.nfclib.wireless_wifi_setup;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public enum OperationModeType implements Parcelable  {
	 INFRASTRUCTURE ("Infrastructure"), 
	 ADHOC ("Ad-Hoc"); 
	
	private String m_value;
	
	OperationModeType(String value)
	{
		m_value = value;
  }
	
	public String getOperationModeTypeValue()
	{
	  return m_value;
	}
 
	/**
	 * Built by the static block after both constants exist; it holds exactly two entries.
	 */
	private static final Map<String,OperationModeType> typesByValue = new HashMap<String, OperationModeType>();
 
	   static {
	       for (OperationModeType type : OperationModeType.values()) {
	           typesByValue.put(type.m_value, type);
	       }
	   }
	 
	/**
	 * "Ad-Hoc" gives ADHOC; "AdHoc", "ad-hoc" or null give null.
	 */
	public static OperationModeType forValue(String value) {
		return typesByValue.get(value);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(m_value);
	}
	
	/**
	 * Consumes the value; the shared constant keeps its own.
	 */
	public void readFromParcel(Parcel in) {
		in.readString();
	}
	
	public static final Parcelable.Creator<OperationModeType> CREATOR = new Parcelable.Creator<OperationModeType>() {
		public OperationModeType createFromParcel(Parcel pc) {
			return OperationModeType.forValue(pc.readString());
		}

		public OperationModeType[] newArray(int size) {
		return new OperationModeType[size];
		}
	};
}
