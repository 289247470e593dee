/*
 * Grades signal quality with five constants and converts each to and from its display string. That
 * string is also the form written to and read from an Android Parcel. The LINK_QUALITY element of
 * a printer status is turned into one of these by forValue.
 */
package com.samsung.mobileprint.nfclib.wireless_wifi_setup;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public enum LinkQualityType implements Parcelable {
	EXCELLENT ("Excellent"), 
	VERYGOOD ("Very Good"), 
	GOOD ("Good"), 
	LOW ("Low"),
	NOSIGNAL ("No Signal");
	
	private String m_value;
	
	LinkQualityType(String value)
	{
		m_value = value;
  }
	
	public String getLinkQualityTypeValue()
	{
	  return m_value;
	}
 
	/**
	 * Filled by the static block below after all constants are built; the keys keep their spaces.
	 */
	private static final Map<String,LinkQualityType> typesByValue = new HashMap<String, LinkQualityType>();
 
	   static {
	       for (LinkQualityType type : LinkQualityType.values()) {
	           typesByValue.put(type.m_value, type);
	       }
	   }
	 
	/**
	 * The string must match with its space and case: "Very Good" gives VERYGOOD, while "VeryGood"
	 * or "very good" gives null.
	 */
	public static LinkQualityType forValue(String value) {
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
	
	public static final Parcelable.Creator<LinkQualityType> CREATOR = new Parcelable.Creator<LinkQualityType>() {
		public LinkQualityType createFromParcel(Parcel pc) {
			return LinkQualityType.forValue(pc.readString());
		}

		public LinkQualityType[] newArray(int size) {
		return new LinkQualityType[size];
		}
	};
}
