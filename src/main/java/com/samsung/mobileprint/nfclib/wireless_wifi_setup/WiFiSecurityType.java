package com.samsung.mobileprint.nfclib.wireless_wifi_setup;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * Defines the security type.
 */
public enum WiFiSecurityType implements Parcelable{
	/** No security. */
	NONE("None"),
	/** WEP security. */
	WEP("WEP"),
	/** WPA security. */
	WPA("WPA"),
	/** WPA2 security. */
	WPA2("WPA2"),
	/** WPA enterprise. */
	WPA_ENTERPRISE("WPA_ENTERPRISE"),
	/** WPA2 enterprise. */
	WPA2_ENTERPRISE("WPA2_ENTERPRISE");

	/** Tag Value. */
	private String m_value;

	/** Map object to store value. */
	private static final Map<String, WiFiSecurityType> typesByValue = new HashMap<String, WiFiSecurityType>();

	/**
	 * Store the value object to MAP.
	 */
	static {
		// Maps each wire string to its constant, for example "WPA2_ENTERPRISE" maps to
		// WPA2_ENTERPRISE. Lookup is case sensitive.
		for (WiFiSecurityType type : WiFiSecurityType.values()) {
			typesByValue.put(type.m_value, type);
		}
	}

	/**
	 * Constructor with str value.
	 * 
	 * @param value
	 *            string.
	 */
	private WiFiSecurityType(final String value) {
		m_value = value;
	}

	/**
	 * Returns the values of WiFiSecurityType.
	 * 
	 * @return The values of WiFiSecurityType.
	 */
	public String getWiFiSecurityTypeTypeValue() {
		return m_value;
	}

	/**
	 * Return the WiFiSecurityType for the given value.
	 * 
	 * @param value
	 * 
	 * @return WiFiSecurityType
	 */
	public static WiFiSecurityType forValue(String value) {
		// Returns null for null input or any string not in the map.
		return typesByValue.get(value);
	}

	/**
	 * No special contents.
	 * 
	 * @return 0.
	 */
	public int describeContents() {

		return 0;
	}

	/**
	 * Write str value to dest parcel.
	 * 
	 * @param dest
	 *            Parcel object.
	 * @param flags
	 *            writeString parameters.
	 */
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(m_value);
	}

	/**
	 * Read string from in parcel.
	 * 
	 * @param in
	 *            Parcel object.
	 */
	public void readFromParcel(Parcel in) {
		// Consumes the string without changing the value of the shared enum constant.
		in.readString();
	}

	/**
	 * WiFiSecurityType Creator.
	 */
	public static final Parcelable.Creator<WiFiSecurityType> CREATOR = new Parcelable.Creator<WiFiSecurityType>() {

		/**
		 * Store string value to WiFiSecurityType.
		 * 
		 * @param pc
		 *            Parcel object.
		 * 
		 * @return WiFiSecurityType object.
		 */
		public WiFiSecurityType createFromParcel(Parcel pc) {
			// Gives null if the string read is not one of the wire strings.
			return WiFiSecurityType.forValue(pc.readString());
		}

		/**
		 * Create array object.
		 * 
		 * @param size
		 *            int value.
		 * 
		 * @return new WiFiSecurityType array.
		 */
		public WiFiSecurityType[] newArray(int size) {
			return new WiFiSecurityType[size];
		}
	};

}
