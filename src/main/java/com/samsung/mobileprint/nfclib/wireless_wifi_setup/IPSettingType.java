/*
 * Names how a printer gets its IP address and converts between each constant and its display
 * string, also when passed through an Android Parcel. PrinterConnectionStatus maps the
 * IPSETTINGTYPE element's current attribute through forValue.
 */
package com.samsung.mobileprint.nfclib.wireless_wifi_setup;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public enum IPSettingType implements Parcelable {
	STATIC ("Static"), 
	DHCP ("DHCP"), 
	BOOTP ("BOOTP");
	
	private String m_value;
	
	IPSettingType(String value)
	{
		m_value = value;
  }
	
	public String getIPSettingTypeValue()
	{
	  return m_value;
	}
 
	/**
	 * Built by the static block from values(); each display string is distinct, so no entry
	 * overwrites another.
	 */
	private static final Map<String,IPSettingType> typesByValue = new HashMap<String, IPSettingType>();
 
	   static {
	       for (IPSettingType type : IPSettingType.values()) {
	           typesByValue.put(type.m_value, type);
	       }
	   }
	 
	/**
	 * Case-sensitive: "DHCP" gives DHCP, but "dhcp", "Dynamic" or null give null.
	 */
	public static IPSettingType forValue(String value) {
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
	
	public static final Parcelable.Creator<IPSettingType> CREATOR = new Parcelable.Creator<IPSettingType>() {
		public IPSettingType createFromParcel(Parcel pc) {
			return IPSettingType.forValue(pc.readString());
		}

		public IPSettingType[] newArray(int size) {
		return new IPSettingType[size];
		}
	};
}
