/*
 * Lists the link states a printer status report can carry and converts them to and from display
 * strings, also across an Android Parcel. PrinterConnectionStatus fills its link status by passing
 * the LINK_STATUS element's current attribute to forValue.
 */
package com.samsung.mobileprint.nfclib.wireless_wifi_setup;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public enum LinkStatusType implements Parcelable {
	CONNECTED ("Connected"), 
	NOT_CONNECTED ("Not Connected"),
	UNKNOWN ("Unknown"),
	SCANNED ("Scanned"),
	SCANNING ("Scanning"),
	CONNECTING ("Connecting"),
	SSDID_NOT_FOUND ("SSID Not Found");
	
	private String m_value;
	
	LinkStatusType(String value)
	{
		m_value = value;
	}
	
	public String getLinkStatusTypeValue()
	{
		return m_value;
	}
 
	/**
	 * Keys are the display strings, added by the static block after all constants exist.
	 */
	private static final Map<String,LinkStatusType> typesByValue = new HashMap<String, LinkStatusType>();
 
	   static {
	       for (LinkStatusType type : LinkStatusType.values()) {
	           typesByValue.put(type.m_value, type);
	       }
	   }
	 
	/**
	 * "SSID Not Found" gives SSDID_NOT_FOUND and "Not Connected" gives NOT_CONNECTED. A value of
	 * "Disconnected" or null gives null, not UNKNOWN.
	 */
	public static LinkStatusType forValue(String value) {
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
	
	public static final Parcelable.Creator<LinkStatusType> CREATOR = new Parcelable.Creator<LinkStatusType>() {
		public LinkStatusType createFromParcel(Parcel pc) {
			return LinkStatusType.forValue(pc.readString());
		}

		public LinkStatusType[] newArray(int size) {
		return new LinkStatusType[size];
		}
	};
}
