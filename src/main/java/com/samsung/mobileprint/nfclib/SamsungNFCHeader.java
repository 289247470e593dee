package com.samsung.mobileprint.nfclib;

import android.nfc.FormatException;
import android.nfc.NdefMessage;

/**
 * This class represents the NFC header with fields defined by Samsung.
 * This header is the first 4 bytes of the respective NDef Message.
 */
public class SamsungNFCHeader {

	/**
	 * Major Version of the packet
	 */
	private byte m_MajorVersion = 0x1;
	
	/**
	 * Minor Version of the packet
	 */
	private byte m_MinorVersion = 0x1;
	
	/**
	 * Device Type represents the Device by which packet is sent
	 */
	private byte m_DeviceType = 0x3;
	
	/**
	 * Data Type of the packet, active by default.
	 */
	private byte m_DataType =  (byte)DataType.DATA_TYPE_ACTIVE.getDataTypeValue();
	
	/**
	 *  Connectivity Type specifies the technology type.
	 */
	private byte m_ConnectivityType = (byte)ConnectivityType.CONNECTIVITY_TYPE_WFD_WIFI.getConnectivityTypeValue();
	
	/**
	 * Application Type specifies the application by which the message is generated.
	 */
	private byte m_ApplicationType = RecordType.MOBILE_PRINT_CONNECT.getRecordTypeValue();
	
	/**
	 * Record type
	 */
	private RecordType m_RecordType = RecordType.MOBILE_PRINT_CONNECT;
	
	/**
	 * Holds the header built by the most recent CreateSamsungHeader call; each call replaces it,
	 * whether or not parsing succeeds.
	 */
	private static SamsungNFCHeader mHeader = null;
	
	/**
	 * Instances come only from CreateSamsungHeader, so the field defaults apply only until a
	 * payload is parsed over them.
	 */
	private SamsungNFCHeader()
	{
		
	}
	/**
	 * Get the Samsung Header.
	 * @param EncryptionMessage is the message of the type byte[]. It depends of the flag isNdeMessage to know which type of message is it exactly
	 * @param isNdeMessage is the flag which tells whether the message passed should be considered as whole NDEF message or just an NDEF Record
	 * @return null if header creation fails. Object of the SamsungHeader if succeeds
	 */
	public static SamsungNFCHeader CreateSamsungHeader(byte[] EncryptionMessage, boolean isNdeMessage)
	{
		mHeader  = new SamsungNFCHeader();
		// Returns null when the message cannot be parsed or its payload is shorter than four
		// bytes.
		if(mHeader.getNFCHeaderFromData(EncryptionMessage, isNdeMessage))
		{
			return mHeader;
		}
		return null;
	}
	
	/**
	 * Creates a new header for a record to be written.
	 * @param type the record type, which also gives the application type byte
	 * @param major major version of the packet
	 * @param minor minor version of the packet
	 * @return the header; the other fields keep their defaults
	 */
	public static SamsungNFCHeader CreateSamsungHeader(RecordType type, byte major, byte minor)
	{
		mHeader = new SamsungNFCHeader();
		mHeader.setMajorVersion(major);
		mHeader.setMinorVersion(minor);
		mHeader.setApplicationType(type.getRecordTypeValue());
		mHeader.setRecordtype(type);
		return mHeader;
	}

	/**
	 * The 4 header bytes in the layout getNFCHeaderFromData reads.
	 */
	public byte[] getSamsungHeaderByteArray()
	{
		return new byte[] {
				(byte) ((m_MajorVersion << 4) | (m_MinorVersion & 0xf)),
				(byte) ((m_DeviceType << 2) | (m_DataType & 3)),
				m_ConnectivityType,
				m_ApplicationType };
	}

	/**
	 * Get Samsung Header from Data
	 * @param EncryptionMessage is the message of the type byte[]. It depends of the flag isNdeMessage to know which type of message is it exactly
	 * @param isNdeMessage is the flag which tells whether the message passed should be considered as whole NDEF message or just an NDEF Record
	 * @return false if header creation fails. true if succeeds
	 */
	protected boolean getNFCHeaderFromData(byte[] EncryptionMessage, boolean isNdeMessage)
	{
		// Starts as success; only a missing payload or one under four bytes makes it false.
		boolean retValue = true;
		byte[] payload = null;
		if(isNdeMessage)
		{
			try {
				// Only the first record's payload is read. A FormatException leaves payload null,
				// which then fails the length check below.
				NdefMessage ndefMessage = new NdefMessage(EncryptionMessage);
				payload = ndefMessage.getRecords()[0].getPayload();
			} catch (FormatException e) {
				NFCLog.printStackTrace(e);
			}
		}
		else
		{
			payload = EncryptionMessage;
		}
		// Byte 0 holds the major version in the high nibble and the minor version in the low one.
		// Byte 1 holds the device type in bits 7..2 and the data type in bits 1..0. For example,
		// 0x12 gives major 1 and minor 2, and 0x0D gives device 3 and data type 1. Bytes after the
		// fourth are ignored.
		if(payload != null && payload.length >= 4)
		{
			// get major version
			setMajorVersion((byte) ((payload[0] & 0xff) >>> 4));
			
			// minor version
			setMinorVersion((byte) (payload[0] & 0xf));
			
			// device type
			setDeviceType((byte) ((payload[1] & 0xff) >>> 2));
			
			// data type
			setDataType((byte) (payload[1] & 3));
			
			// connectivity type
			setConnectivityType(payload[2]);
			
			// application type
			byte applicationType = payload[3];
			setApplicationType(applicationType);	
			
		  // The record type comes from the same byte as the application type, so the two always
		  // describe one value.
		  setRecordtype(RecordType.forValue(applicationType));
		}
		else
		{
			retValue = false;
		}
		return retValue;
	}

	public void setMajorVersion(byte m_MajorVersion) {
		this.m_MajorVersion = m_MajorVersion;
	}
	public byte getMinorVersion() {
		return m_MinorVersion;
	}
	public void setMinorVersion(byte m_MinorVersion) {
		this.m_MinorVersion = m_MinorVersion;
	}
	public void setDeviceType(byte m_DeviceType) {
		this.m_DeviceType = m_DeviceType;
	}
	public void setConnectivityType(byte m_ConnectivityType) {
		this.m_ConnectivityType = m_ConnectivityType;
	}
	public void setApplicationType(byte m_ApplicationType) {
		this.m_ApplicationType = m_ApplicationType;
	}
	public void setDataType(byte m_DataType) {
		this.m_DataType = m_DataType;
	}
	public RecordType getRecordType() {
		return m_RecordType;
	}
	public void setRecordtype(RecordType m_RecordType) {
		this.m_RecordType = m_RecordType;
	}
	 
}
