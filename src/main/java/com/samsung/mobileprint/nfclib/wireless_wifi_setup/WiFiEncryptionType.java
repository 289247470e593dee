package com.samsung.mobileprint.nfclib.wireless_wifi_setup;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * WiFiEncryptionType enum.
 */
public enum WiFiEncryptionType implements Parcelable{
	/** NONE Encryption. */
	NONE("None"),
	/** WEP Encryption. */
	WEP("WEP"),
	/** TKIP Encryption. */
	TKIP("TKIP"),
	/** AES Encryption. */
	AES("AES"),
	/** TKP AND AES Encryption. */
	TKP_AES("TKP+AES");

	/** Tag value. */
	private String m_value;

	/** Map object. */
	private static final Map<String, WiFiEncryptionType> typesByValue = new HashMap<String, WiFiEncryptionType>();

	/**
	 * Store enum fields to typesByValue map objects.
	 */
	static {
		// Maps each wire string to its constant, for example "TKP+AES" maps to TKP_AES. Lookup is
		// case sensitive.
		for (WiFiEncryptionType type : WiFiEncryptionType.values()) {
			typesByValue.put(type.m_value, type);
		}
	}

	/**
	 * Constructor with string object.
	 * 
	 * @param value
	 *            string value.
	 */
	private WiFiEncryptionType(final String value) {
		m_value = value;
	}

	/**
	 * Return encryption type value(string).
	 * 
	 * @return string value.
	 */
	public String getWiFiEncryptionTypeValue() {
		return m_value;
	}

	/**
	 * Return enum fields for values.
	 * 
	 * @param value
	 *            values.
	 * 
	 * @return WiFiEncryptionType.
	 */
	public static WiFiEncryptionType forValue(String value) {
		// Returns null for null input or any string not in the map.
		return typesByValue.get(value);
	}

	/**
	 * No special contents.
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * Write str value to dest.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		// Only the wire string is written; createFromParcel maps it back with forValue.
		dest.writeString(m_value);
	}

	/**
	 * Read string object from in parcel.
	 * 
	 * @param in
	 *            Parcel object.
	 */
	public void readFromParcel(Parcel in) {
		// The string is consumed but not stored, because enum constants are shared process-wide.
		in.readString();
	}

	/**
	 * Creator for WiFiEncryptionType.
	 */
	public static final Parcelable.Creator<WiFiEncryptionType> CREATOR = new Parcelable.Creator<WiFiEncryptionType>() {

		/**
		 * Store string value from Parcel object to WiFiEncryptionType.
		 * 
		 * @param pc
		 *            Parcel object.
		 * 
		 * @return WiFiEncryptionType
		 */
		public WiFiEncryptionType createFromParcel(Parcel pc) {
			// Gives null if the string read is unknown.
			return WiFiEncryptionType.forValue(pc.readString());
		}

		/**
		 * Create array object.
		 * 
		 * @param size
		 *            count.
		 * 
		 * @return WiFiEncryptionType.
		 */
		public WiFiEncryptionType[] newArray(int size) {
			return new WiFiEncryptionType[size];
		}
	};

}
