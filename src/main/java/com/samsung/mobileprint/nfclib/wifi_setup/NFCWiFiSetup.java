/*
 * Holds a wireless-setup record as a series of fixed-size and length-prefixed byte fields, and
 * fills them by parsing an NFC byte stream in one fixed order. createRecordFromByteArray builds an
 * instance and passes the whole array to byteStreamToClass. That method moves a single running
 * offset through the fields, reading each two-byte size before it allocates and copies the
 * variable field that follows. createNewNFCRecord sets only the header. Through INFCRecord the
 * record reports itself as RecordType.WIRELESS_SETTING.
 */
package com.samsung.mobileprint.nfclib.wifi_setup;

import com.samsung.mobileprint.nfclib.INFCRecord;
import com.samsung.mobileprint.nfclib.RecordType;
import com.samsung.mobileprint.nfclib.utils.NFCUtils;

import java.util.Arrays;

public class NFCWiFiSetup implements INFCRecord {

	private byte[] m_SamsungHeader = new byte[] { 0x00, 0x00, 0x00, 0x00 }; // 4
																				// Bytes
	private byte[] m_UserIdSize = new byte[] { 0x00, 0x00 }; // 2 Bytes
	/**
	 * Null until byteStreamToClass runs; its length is whatever m_UserIdSize decodes to. The other
	 * variable-length fields below follow the same pattern with their own size fields.
	 */
	private byte[] m_UserId; // Variable Length; User ID Size
	private byte[] m_EncPWdSize = new byte[] { 0x00, 0x00 }; // 2 Bytes
	private byte[] m_EncPwd; // Variable Length; Encrypted Password Size

	private byte[] m_SSIDSize = new byte[] { 0x00, 0x00 }; // 2 Bytes
	private byte[] m_SSID; // Variable Length; SSID Size
	private byte[] m_Channel = new byte[] { 0x00 }; // 1 Byte
	private byte[] m_Security = new byte[] { 0x00 }; // 1 Byte
	private byte[] m_Encryption = new byte[] { 0x00 }; // 1 Byte
	private byte[] m_Authentication = new byte[] { 0x00 }; // 1 Byte
	private byte[] m_WEPKeyIndex = new byte[] { 0x00 }; // 1 Byte
	private byte[] m_EncWEPKeySize = new byte[] { 0x00, 0x00 }; // 2 Bytes
	private byte[] m_EncWEPKey; // Variable Length; Encrypted key
	private byte[] m_EncWPAKeySize = new byte[] { 0x00, 0x00 }; // 2 Bytes
	private byte[] m_EncWPAKey; // Variable Length; Encrypted key

	private byte[] m_IPSettingType = new byte[] { 0x00 }; // 1 Bytes
	private byte[] m_IPAddress = new byte[] { 0x00, 0x00, 0x00, 0x00 }; // 4
																		// Bytes
	private byte[] m_SubnetMask = new byte[] { 0x00, 0x00, 0x00, 0x00 }; // 4
																			// Bytes
	private byte[] m_Gateway = new byte[] { 0x00, 0x00, 0x00, 0x00 }; // 4
																		// Bytes

	@Override
	public String toString() {
		// Fields that have not been parsed yet print as "null" here, because Arrays.toString
		// accepts a null array.
		return "NFCWiFiSetup [m_SamsungHeader="
				+ Arrays.toString(m_SamsungHeader) + ", m_UserIdSize="
				+ Arrays.toString(m_UserIdSize) + ", m_UserId="
				+ Arrays.toString(m_UserId) + ", m_EncPWdSize="
				+ Arrays.toString(m_EncPWdSize) + ", m_EncPwd="
				+ Arrays.toString(m_EncPwd) + ", m_SSIDSize="
				+ Arrays.toString(m_SSIDSize) + ", m_SSID="
				+ Arrays.toString(m_SSID) + ", m_Channel="
				+ Arrays.toString(m_Channel) + ", m_Security="
				+ Arrays.toString(m_Security) + ", m_Encryption="
				+ Arrays.toString(m_Encryption) + ", m_Authentication="
				+ Arrays.toString(m_Authentication) + ", m_WEPKeyIndex="
				+ Arrays.toString(m_WEPKeyIndex) + ", m_EncWEPKeySize="
				+ Arrays.toString(m_EncWEPKeySize) + ", m_EncWEPKey="
				+ Arrays.toString(m_EncWEPKey) + ", m_EncWPAKeySize="
				+ Arrays.toString(m_EncWPAKeySize) + ", m_EncWPAKey="
				+ Arrays.toString(m_EncWPAKey) + ", m_IPSettingType="
				+ Arrays.toString(m_IPSettingType) + ", m_IPAddress="
				+ Arrays.toString(m_IPAddress) + ", m_SubnetMask="
				+ Arrays.toString(m_SubnetMask) + ", m_Gateway="
				+ Arrays.toString(m_Gateway) + "]";
	}

	/**
	 * Each createRecordFromByteArray call replaces this with its new instance, and every caller
	 * shares it, so it only ever points at the most recent parse.
	 */
	private static NFCWiFiSetup m_NFCWiFiSetup = null;

	/**
	 * Private, so instances come only from the two static factory methods.
	 */
	private NFCWiFiSetup() {

	}

	/**
	 * A new, empty record that starts with the given Samsung header, for writing.
	 */
	public static NFCWiFiSetup createNewNFCRecord(byte[] samsungHeader) {
		NFCWiFiSetup record = new NFCWiFiSetup();
		// Copies exactly four bytes: a shorter header throws IndexOutOfBoundsException, and any
		// extra bytes are ignored. All other fields keep their zero defaults, and the
		// variable-length ones stay null.
		System.arraycopy(samsungHeader, 0, record.m_SamsungHeader, 0, record.m_SamsungHeader.length);
		return record;
	}

	public static NFCWiFiSetup createRecordFromByteArray(byte[] nfcData) {
		m_NFCWiFiSetup = new NFCWiFiSetup();
		// A failed parse returns null, but the static field still refers to the partly filled
		// instance.
		if (!m_NFCWiFiSetup.byteStreamToClass(nfcData)) {
			return null;
		}
		return m_NFCWiFiSetup;
	}

	/**
	 * Reads the fields in declaration order from offset 0, with no gaps. With all four variable
	 * fields empty, the fixed parts add up to 4+2+2+2+5+2+2+1+4+4+4 = 32 bytes, which is the
	 * smallest stream that parses.
	 */
	public boolean byteStreamToClass(byte[] nfcData) {
		boolean isSuccefull = false;
		int idx = 0;
		try {
			// Samsung Header
			System.arraycopy(nfcData, 0, m_SamsungHeader, 0,
					m_SamsungHeader.length);
			idx += m_SamsungHeader.length;

			// UserID size
			System.arraycopy(nfcData, idx, m_UserIdSize, 0, m_UserIdSize.length);
			idx += m_UserIdSize.length;
			
			// User Id
			m_UserId = new byte[NFCUtils.getInt(m_UserIdSize, 0)];
			System.arraycopy(nfcData, idx, m_UserId, 0, m_UserId.length);
			idx += m_UserId.length;
			

			// Enc PWD size
			System.arraycopy(nfcData, idx, m_EncPWdSize, 0, m_EncPWdSize.length);
			idx += m_EncPWdSize.length;
			// Enc PWD 
			m_EncPwd = new byte[NFCUtils.getInt(m_EncPWdSize, 0)];
			System.arraycopy(nfcData, idx, m_EncPwd, 0, m_EncPwd.length);
			idx += m_EncPwd.length;
			
			// SSID size
			System.arraycopy(nfcData, idx, m_SSIDSize, 0, m_SSIDSize.length);
			idx += m_SSIDSize.length;
			// SSID 
			m_SSID = new byte[NFCUtils.getInt(m_SSIDSize, 0)];
			System.arraycopy(nfcData, idx, m_SSID, 0, m_SSID.length);
			idx += m_SSID.length;
			
			// Channel
			System.arraycopy(nfcData, idx, m_Channel, 0, m_Channel.length);
			idx += m_Channel.length;
			
			// Security 
			System.arraycopy(nfcData, idx, m_Security, 0, m_Security.length);
			idx += m_Security.length;

			// Encryption
			System.arraycopy(nfcData, idx, m_Encryption, 0, m_Encryption.length);
			idx += m_Encryption.length;

			// Authentication
			System.arraycopy(nfcData, idx, m_Authentication, 0,
					m_Authentication.length);
			idx += m_Authentication.length;

			// WEP key index
			System.arraycopy(nfcData, idx, m_WEPKeyIndex, 0,
					m_WEPKeyIndex.length);
			idx += m_WEPKeyIndex.length;

			// ENCded WEP key Size
			System.arraycopy(nfcData, idx, m_EncWEPKeySize, 0,
					m_EncWEPKeySize.length);
			idx += m_EncWEPKeySize.length;
			
			// Encoded WEP key 
			m_EncWEPKey = new byte[ NFCUtils.getInt(m_EncWEPKeySize , 0)];
			System.arraycopy(nfcData, idx, m_EncWEPKey, 0,
					m_EncWEPKey.length);
			idx += m_EncWEPKey.length;
			
			// ENCded WPA key Size
			System.arraycopy(nfcData, idx, m_EncWPAKeySize, 0,
					m_EncWPAKeySize.length);
			idx += m_EncWPAKeySize.length;
			
			// Encoded WPA key 
			m_EncWPAKey = new byte[ NFCUtils.getInt(m_EncWPAKeySize , 0)];
			System.arraycopy(nfcData, idx, m_EncWPAKey, 0,
					m_EncWPAKey.length);
			idx += m_EncWPAKey.length;
			
			// IP Setting Type 
			System.arraycopy(nfcData, idx, m_IPSettingType, 0,
					m_IPSettingType.length);
			idx += m_IPSettingType.length;

			// IP Address
			System.arraycopy(nfcData, idx, m_IPAddress, 0,
					m_IPAddress.length);
			idx += m_IPAddress.length;

			// Subnet
			System.arraycopy(nfcData, idx, m_SubnetMask, 0,
					m_SubnetMask.length);
			idx += m_SubnetMask.length;

			// Gateway
			System.arraycopy(nfcData, idx, m_Gateway, 0,
					m_Gateway.length);
			idx += m_Gateway.length;
		
			// Reached only when every copy succeeded. Any bytes after the gateway are left unread.
			isSuccefull = true;

			
		} catch (Exception ex) {

		}

		// Any exception, such as IndexOutOfBoundsException when a decoded size runs past the end
		// of nfcData, yields false. Fields copied before the failure keep their new values.
		return isSuccefull;
	}

	@Override
	public RecordType getRecordtype() {
		return RecordType.WIRELESS_SETTING;
	}

}
