/*
 * Pairs each authentication mode with a one-byte code; getValue reads the code and forValue maps a
 * code back through a table built at class load.
 */
package com.samsung.mobileprint.nfclib.wifi_setup;

import java.util.HashMap;
import java.util.Map;

public enum WiFiAuthentication
{
	WIFI_NO_AUTHENTICATION((byte) 0x00),
	WIFI_OPEN((byte) 0x01),
	WIFI_SHARED((byte) 0x02);

	private byte m_value;

	private WiFiAuthentication(byte value)
	{
		m_value = value;
	}

	private static final Map<Byte, WiFiAuthentication> typesByValue = new HashMap<Byte, WiFiAuthentication>();

	static
	{
		for (WiFiAuthentication type : WiFiAuthentication.values())
		{
			typesByValue.put(type.m_value, type);
		}
	}
	
	public byte getValue()
	{
		return this.m_value;
	}

	public static WiFiAuthentication forValue(byte value)
	{
		// Unknown codes such as 0x03 give null.
		return typesByValue.get(value);
	}
}
