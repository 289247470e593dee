/*
 * Pairs each security mode with a one-byte code and maps a code back through a lookup table filled
 * once when the enum loads.
 */
package com.samsung.mobileprint.nfclib.wifi_setup;

import java.util.HashMap;
import java.util.Map;

public enum WiFiSecurity
{
	WIFI_NO_SECURITY((byte) 0x00),
	WIFI_WEP((byte) 0x01),
	WIFI_WPA((byte) 0x02),
	WIFI_WPA2((byte) 0x03);

	private byte m_value;

	private WiFiSecurity(byte value)
	{
		m_value = value;
	}

	private static final Map<Byte, WiFiSecurity> typesByValue = new HashMap<Byte, WiFiSecurity>();

	static
	{
		for (WiFiSecurity type : WiFiSecurity.values())
		{
			typesByValue.put(type.m_value, type);
		}
	}

	public byte getValue()
	{
		return this.m_value;
	}

	public static WiFiSecurity forValue(byte value)
	{
		// Any code but 0x00 to 0x03 returns null.
		return typesByValue.get(value);
	}
}
