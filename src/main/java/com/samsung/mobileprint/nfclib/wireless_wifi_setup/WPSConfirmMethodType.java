/*
 * Two ways to confirm a WPS setup, each stored as a string equal to its name, converted both ways
 * and through an Android Parcel. PrinterConnectionStatus maps the WPS_CONFIRM_METHOD element's
 * current attribute through forValue.
 */
package com.samsung.mobileprint.nfclib.wireless_wifi_setup;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public enum WPSConfirmMethodType implements Parcelable  {
	 PBC ("PBC"),
	 GUI ("GUI");  
	
	private String m_value;
	
	WPSConfirmMethodType(String value)
	{
		m_value = value;
  }
	
	public String getWPSConfirmMethodTypeValue()
	{
	  return m_value;
	}
 
	/**
	 * Filled by the static block after both constants exist.
	 */
	private static final Map<String,WPSConfirmMethodType> typesByValue = new HashMap<String, WPSConfirmMethodType>();
 
	   static {
	       for (WPSConfirmMethodType type : WPSConfirmMethodType.values()) {
	           typesByValue.put(type.m_value, type);
	       }
	   }
	 
	/**
	 * Case-sensitive: "PBC" gives PBC, while "pbc" or null give null, so a caller reading a status
	 * must allow for null.
	 */
	public static WPSConfirmMethodType forValue(String value) {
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
	
	public static final Parcelable.Creator<WPSConfirmMethodType> CREATOR = new Parcelable.Creator<WPSConfirmMethodType>() {
		public WPSConfirmMethodType createFromParcel(Parcel pc) {
			return WPSConfirmMethodType.forValue(pc.readString());
		}

		public WPSConfirmMethodType[] newArray(int size) {
		return new WPSConfirmMethodType[size];
		}
	};
}
