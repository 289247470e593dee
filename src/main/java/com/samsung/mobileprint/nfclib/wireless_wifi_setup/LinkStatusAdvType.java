/*
 * Lists six link states with display strings and converts between constant and string, also
 * through an Android Parcel where the string is the only data written. Several strings equal those
 * of LinkStatusType, but each enum keeps its own map. A string therefore resolves only within the
 * enum whose forValue is called.
 */
package com.samsung.mobileprint.nfclib.wireless_wifi_setup;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public enum LinkStatusAdvType implements Parcelable {
	CONNECTED ("Connected"), 
	DISCONNECTED ("Disconnected"), 
	SCANNED ("Scanned"), 
	SCANNING ("Scanning"),
	CONNECTING ("Connecting"),
	ADDRESSING ("Addressing");
	
	private String m_value;
	
	LinkStatusAdvType(String value)
	{
		m_value = value;
  }
	
	public String getLinkStatusAdvTypeValue()
	{
	  return m_value;
	}
 
	/**
	 * Filled once by the static block after all six constants exist.
	 */
	private static final Map<String,LinkStatusAdvType> typesByValue = new HashMap<String, LinkStatusAdvType>();
 
	   static {
	       for (LinkStatusAdvType type : LinkStatusAdvType.values()) {
	           typesByValue.put(type.m_value, type);
	       }
	   }
	 
	/**
	 * Exact match only: "Addressing" gives ADDRESSING, while "Not Connected", which LinkStatusType
	 * knows, gives null here.
	 */
	public static LinkStatusAdvType forValue(String value) {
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
	
	public static final Parcelable.Creator<LinkStatusAdvType> CREATOR = new Parcelable.Creator<LinkStatusAdvType>() {
		public LinkStatusAdvType createFromParcel(Parcel pc) {
			return LinkStatusAdvType.forValue(pc.readString());
		}

		public LinkStatusAdvType[] newArray(int size) {
		return new LinkStatusAdvType[size];
		}
	};
}
