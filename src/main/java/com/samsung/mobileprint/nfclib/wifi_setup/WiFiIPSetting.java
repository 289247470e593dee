/*
 * Pairs the DHCP and static IP settings with one-byte codes and maps codes back.
 */
package com.samsung.mobileprint.nfclib.wifi_setup;

import java.util.HashMap;
import java.util.Map;

public enum WiFiIPSetting
{
	WIFI_DHCP((byte) 0x01),
	WIFI_STATIC((byte) 0x02);

	private byte m_value;

	private WiFiIPSetting(byte value)
	{
		m_value = value;
	}

	private static final Map<Byte, WiFiIPSetting> typesByValue = new HashMap<Byte, WiFiIPSetting>();

	static
	{
		for (WiFiIPSetting type : WiFiIPSetting.values())
		{
			typesByValue.put(type.m_value, type);
		}
	}
	public byte getValue()
	{
		return this.m_value;
	}

	public static WiFiIPSetting forValue(byte value)
	{
		// Only 0x01 and 0x02 map to a constant; 0x00 and every other code return null.
		return typesByValue.get(value);
	}

}
