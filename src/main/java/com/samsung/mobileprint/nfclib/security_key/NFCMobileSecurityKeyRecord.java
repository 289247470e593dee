/*
 * Reads a mobile security-key record from an NFC byte stream into four fields laid out back to
 * back: a 4-byte header, a 1-byte algorithm value, a 2-byte key length and the key itself. The
 * static factory builds a fresh instance, parses into it, and also returns null for null input,
 * because the exception that input causes is caught.
 */
package com.samsung.mobileprint.nfclib.security_key;

import com.samsung.mobileprint.nfclib.INFCRecord;
import com.samsung.mobileprint.nfclib.RecordType;
import com.samsung.mobileprint.nfclib.utils.NFCUtils;

public class NFCMobileSecurityKeyRecord implements INFCRecord {
	
	/**
	 * Holds only the most recently created instance; each factory call overwrites it.
	 */
	private static NFCMobileSecurityKeyRecord m_NFCSecurityKeyRecord = null;
		
	private byte[] 	 m_SamsungHeader = new byte[]{0,0,0,0};
	private byte[]   m_EncAlgorithm  =   new byte[]{0};
	private byte[]   m_AESKeySize = new byte[]{0,0};
	private byte[] 	 m_AESKey;
			
	private NFCMobileSecurityKeyRecord(){}
		
	public static NFCMobileSecurityKeyRecord createRecordFromByteArray(byte[] byteArray)
	{
		m_NFCSecurityKeyRecord = new NFCMobileSecurityKeyRecord();
		// Short input gives null.
		if (!m_NFCSecurityKeyRecord.byteStreamToClass(byteArray)) {
			return null;
		}
		return m_NFCSecurityKeyRecord;
	}
	
	public boolean byteStreamToClass(byte[] byteArray) 
	{
		boolean bResponse = false;
		try
		{
			int readIndex = 0;
			System.arraycopy(byteArray, readIndex, m_SamsungHeader, 0, m_SamsungHeader.length);
			readIndex += m_SamsungHeader.length;
			System.arraycopy(byteArray, readIndex, m_EncAlgorithm, 0, m_EncAlgorithm.length);
			readIndex += m_EncAlgorithm.length;
			System.arraycopy(byteArray, readIndex, m_AESKeySize, 0, m_AESKeySize.length);
			readIndex += m_AESKeySize.length;
			// The key buffer is sized from the two length bytes through NFCUtils.getInt, so the
			// input must hold 7 bytes plus that many; any exception here is caught below and
			// yields false.
			m_AESKey = new byte[NFCUtils.getInt(m_AESKeySize, 0)];
			System.arraycopy(byteArray, readIndex, m_AESKey, 0, m_AESKey.length);
			readIndex += m_AESKey.length;
			bResponse = true;	
		}
		catch(Exception ex)
		{
		}
		return bResponse;
	}

	@Override
	public RecordType getRecordtype() {
		return RecordType.MOBILE_SECURITY_KEY;
	}
}
