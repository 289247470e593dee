/*
 * Lists status error codes whose strings equal the constant names, and converts between constant
 * and string, also through an Android Parcel. Writing puts the string in the parcel; CREATOR reads
 * it back through the same lookup map.
 */
package com.samsung.mobileprint.nfclib.wireless_wifi_setup;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public enum ErrorCodeType implements Parcelable {
	NO_ERROR ("NO_ERROR"), 
	SSID_NOT_FOUND ("SSID_NOT_FOUND"), 
	WIRED_CONNECTED ("WIRED_CONNECTED"), 
	INVALID_SECURITY ("INVALID_SECURITY"), 
	IP_NOT_ALLOCATED ("IP_NOT_ALLOCATED");
	
	private String m_value;
	
	ErrorCodeType(String value)
	{
		m_value = value;
  }
	
	public String getErrorCodeTypeValue()
	{
	  return m_value;
	}
 
	/**
	 * Populated once by the static block after every constant exists, so lookups are ready before
	 * any outside call.
	 */
	private static final Map<String,ErrorCodeType> typesByValue = new HashMap<String, ErrorCodeType>();
 
	   static {
	       for (ErrorCodeType type : ErrorCodeType.values()) {
	           typesByValue.put(type.m_value, type);
	       }
	   }
	 
	/**
	 * Works like valueOf for these names: forValue("IP_NOT_ALLOCATED") gives IP_NOT_ALLOCATED. An
	 * unknown, lowercase or null string gives null instead of throwing.
	 */
	public static ErrorCodeType forValue(String value) {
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
	
	public static final Parcelable.Creator<ErrorCodeType> CREATOR = new Parcelable.Creator<ErrorCodeType>() {
		public ErrorCodeType createFromParcel(Parcel pc) {
			return ErrorCodeType.forValue(pc.readString());
		}

		public ErrorCodeType[] newArray(int size) {
		return new ErrorCodeType[size];
		}
	};
}
