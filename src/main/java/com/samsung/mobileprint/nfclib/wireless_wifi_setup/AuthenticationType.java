/*
 * Maps each Wi-Fi authentication choice to a display string and back, and lets a constant travel
 * through an Android Parcel as that string alone. writeToParcel writes the string and CREATOR
 * reads it and looks it up in the static map, so both sides rely on the same spelling.
 */
package com.samsung.mobileprint.nfclib.wireless_wifi_setup;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public enum AuthenticationType implements Parcelable {
	OPEN_SYSTEM ("Open System"), 
	SHARE_KEY ("Share Key"), 
	WPA_PERSONAL ("WPA-Personal"), 
	WPA2_PERSONAL ("WPA2-Personal");
	
	private String m_value;
	
	AuthenticationType(String value)
	{
		m_value = value;
  }
	
	public String getAuthenticationTypeValue()
	{
	  return m_value;
	}
 
	/**
	 * Filled by the static block below, which runs only after all constants are built, so a
	 * constructor cannot use it.
	 */
	private static final Map<String,AuthenticationType> typesByValue = new HashMap<String, AuthenticationType>();
 
	   static {
	       for (AuthenticationType type : AuthenticationType.values()) {
	           typesByValue.put(type.m_value, type);
	       }
	   }
	 
	/**
	 * Exact, case-sensitive lookup: forValue("WPA2-Personal") gives WPA2_PERSONAL, while
	 * "wpa2-personal", an unknown string or null gives null.
	 */
	public static AuthenticationType forValue(String value) {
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
	
	/**
	 * createFromParcel yields null when the string read matches no constant.
	 */
	public static final Parcelable.Creator<AuthenticationType> CREATOR = new Parcelable.Creator<AuthenticationType>() {
		public AuthenticationType createFromParcel(Parcel pc) {
			return AuthenticationType.forValue(pc.readString());
		}

		public AuthenticationType[] newArray(int size) {
		return new AuthenticationType[size];
		}
	};
}
