package com.samsung.mobileprint.nfclib;

import java.util.HashMap;
import java.util.Map;

/**
 * This enum class encapsulates the Samsung NFC record types.
 * It helps to identify the function that needs to be performed.
 */
public enum RecordType {
	/// record to connect using mobileprint
	MOBILE_PRINT_CONNECT((byte)0x01,"com.sec.print.mobileprint"),
	
	///authentication registration
	AUTHENTICATION_REGISTRATION ((byte)0x07,"com.sec.print.mobileauth"),
	
	///authentication
	AUTHENTICATION ((byte) 0x06,"com.sec.print.mobileauth"),
	
	///Push Trouble shoot request
	TROUBLESHOOTING((byte) 0x05,"com.sec.print.mobileprint"),
	
	///Print MES app.
	WIRELESS_SETTING((byte) 0x08, "com.sec.print.mes"),
	
	///Printer Cloning
	CLONING((byte) 0x09, "com.sec.print.mes"),
	
	///record type to identify handover select record
	HANDOVER_SELECT((byte)0x02,""),

	///Device setting (cloning) record of the mobile
	DEVICE_SETTING((byte) 0x0A, "com.sec.print.mes"),

	///Public key of the printer
	PRINTER_PUBLIC_KEY((byte) 0x0B, "com.sec.print.mobileprint"),

	///Security key of the mobile
	MOBILE_SECURITY_KEY((byte) 0x0C, "com.sec.print.mobileprint"),

	///Printer status
	PRINTER_STATUS((byte) 0x0D, "com.sec.print.mobileprint"),

	///URI record pointing to the app in the app store (not a Samsung-header record)
	SAMSUNGAPPS_URI((byte) 0x7E, ""),

	///Android application record (not a Samsung-header record)
	AAR((byte) 0x7F, "");
	
	/**
	 * The one-byte code that goes in the header's application-type byte; forValue looks it up.
	 */
	private byte m_value;
	private String m_package;

	RecordType(byte value,String app){
		m_value = value;
		m_package = app;
	}
	
	public byte getRecordTypeValue(){
		return m_value;
	}
	
	public String getPackage(){
		return m_package;
	}
	/**
	 * Keyed by code, so every constant must have its own code or a later one would replace an
	 * earlier one in this map. Both authentication types share a package but have different codes.
	 */
	private static final Map<Byte,RecordType> typesByValue = new HashMap<Byte, RecordType>();
	
	static {
		for (RecordType type : RecordType.values()) {
			typesByValue.put(type.m_value, type);
		}
	}
	 
    /**
     * Returns null for a byte no constant uses, so callers must check for null.
     */
    public static RecordType forValue(byte value) {
            return typesByValue.get(value);
    }
}
