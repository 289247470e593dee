/*
 * Pairs each encryption type with a one-byte code and maps a code back with forValue.
 */
package com.samsung.mobileprint.nfclib.wifi_setup;

import java.util.HashMap;
import java.util.Map;

public enum WiFiEncryption
{
	WIFI_NO_ENCRYPTION((byte) 0x00), 
	WIFI_CCMP((byte) 0x01), 
	WIFI_TKIP((byte) 0x02), 
	WIFI_WEP104((byte) 0x03), 
	WIFI_WEP40((byte) 0x04);

	private byte m_value;

	private WiFiEncryption(byte value)
	{
		m_value = value;
	}

	private static final Map<Byte, WiFiEncryption> typesByValue = new HashMap<Byte, WiFiEncryption>();

	static
	{
		// Codes are distinct, so each constant gets its own map entry.
		for (WiFiEncryption type : WiFiEncryption.values())
		{
			typesByValue.put(type.m_value, type);
		}
	}
	
	public byte getValue()
	{
		return this.m_value;
	}

	public static WiFiEncryption forValue(byte value)
	{
		// A code outside 0x00 to 0x04 gives null.
		return typesByValue.get(value);
	}
}
