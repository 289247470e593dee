/*
 * Parses an authentication record: a 4-byte Samsung header followed by four length-prefixed fields
 * (UID, domain, user id, encrypted password), each preceded by two size bytes that NFCUtils.getInt
 * turns into the field length. byteStreamToClass walks the bytes with a running offset.
 * createRecordFromByteArray wraps it and gives null on failure, while createNewNFCRecord only
 * seeds the header.
 */
package com.samsung.mobileprint.nfclib.authentication;

import com.samsung.mobileprint.nfclib.INFCRecord;
import com.samsung.mobileprint.nfclib.RecordType;
import com.samsung.mobileprint.nfclib.utils.NFCUtils;

import java.util.Arrays;

public class NFCAuthentication implements INFCRecord {

	private byte[] m_SamsungHeader  = new byte[] {0,0,0,0};
	
	private byte[] m_UIDSize = new byte[] {0,0};
	private byte[] m_UID;
	
	private byte[] m_DomainSize = new byte[] {0,0};
	private byte[] m_Domain;
	
	private byte[] m_UserIdSize = new byte[] {0,0};
	private byte[] m_UserId;
	
	private byte[] m_EncPWdSize = new byte[] {0,0};
	private byte[] m_EncPwd;
	
	private static NFCAuthentication	m_NFCAuthentication = null;
	
	private NFCAuthentication()
	{
			
	}
	
	/**
	 * A new, empty record that starts with the given Samsung header, for writing.
	 */
	public static NFCAuthentication createNewNFCRecord(byte[] samsungHeader) {
		// Only the first four bytes of samsungHeader are copied; a shorter array makes
		// System.arraycopy throw.
		NFCAuthentication record = new NFCAuthentication();
		System.arraycopy(samsungHeader, 0, record.m_SamsungHeader, 0, record.m_SamsungHeader.length);
		return record;
	}

	public static NFCAuthentication createRecordFromByteArray (byte[] data)
	{
		// Returns null when the data cannot be parsed.
		m_NFCAuthentication = new NFCAuthentication();
		// The shared static field is replaced on every call and set to null when parsing fails, so
		// it holds only the latest result.
		if (!m_NFCAuthentication.byteStreamToClass(data))
		{
			m_NFCAuthentication = null;
		}
		
		return m_NFCAuthentication;
	}
		
	public  boolean byteStreamToClass (byte[] nfcData) {
		
		// curPos is the offset of the next unread byte; each size is read before its field, so
		// every field's offset depends on all earlier lengths.
		int curPos = 0;
		boolean retVal = false;
		
		try
		{
			//get Samsung Header
			System.arraycopy(nfcData, curPos, m_SamsungHeader, 0, m_SamsungHeader.length);
			curPos += m_SamsungHeader.length;
			
			//get UID size
			System.arraycopy(nfcData, curPos, m_UIDSize, 0, m_UIDSize.length);
			//get UID
			curPos += m_UIDSize.length;
			// Example: if the UID size bytes give 3, the UID takes offsets 6 to 8 and the domain
			// size starts at offset 9; a length running past the data makes arraycopy throw, which
			// the catch turns into false.
			m_UID = new byte[NFCUtils.getInt(m_UIDSize, 0)];
			System.arraycopy(nfcData, curPos, m_UID, 0,  NFCUtils.getInt(m_UIDSize, 0));
			curPos += m_UID.length;
			
			//get Domain size
			System.arraycopy(nfcData, curPos, m_DomainSize, 0, m_DomainSize.length);
			//get Domain
			curPos += m_DomainSize.length;
			m_Domain = new byte[NFCUtils.getInt(m_DomainSize, 0)];
			System.arraycopy(nfcData, curPos, m_Domain, 0,  m_Domain.length);
			curPos += m_Domain.length;
			
			//get UserId size
			System.arraycopy(nfcData, curPos, m_UserIdSize, 0, m_UserIdSize.length);
			//get UserId
			curPos += m_UserIdSize.length;
			m_UserId = new byte[NFCUtils.getInt(m_UserIdSize, 0)];
			System.arraycopy(nfcData, curPos, m_UserId, 0,  m_UserId.length);
			curPos += m_UserId.length;
			
			//get EncPwd size
			System.arraycopy(nfcData, curPos, m_EncPWdSize, 0, m_EncPWdSize.length);
			//get EncPwd
			curPos += m_EncPWdSize.length;
			m_EncPwd = new byte[NFCUtils.getInt(m_EncPWdSize, 0)];
			System.arraycopy(nfcData, curPos, m_EncPwd, 0,  m_EncPwd.length);
			curPos += m_EncPwd.length;
			
			// Bytes after the encrypted password are not checked, so longer data still parses.
			retVal = true;
		}
		catch (Exception ex)
		{
			// Any exception, such as a null array, data shorter than a declared length or a
			// negative length, ends here; fields read before the failure keep their new values.
			retVal = false;
		}
		return retVal;
	}
	
	@Override
	public RecordType getRecordtype() 
	{
		return RecordType.AUTHENTICATION;
	}

	@Override
	public String toString() {
		return "NFCAuthentication [m_SamsungHeader=" + Arrays.toString(m_SamsungHeader) + ", m_UIDSize=" + Arrays.toString(m_UIDSize) 
				+ ", m_UID=" + Arrays.toString(m_UID) + ", m_DomainSize=" + Arrays.toString(m_DomainSize)
				+ ", m_Domain=" + Arrays.toString(m_Domain) + ", m_UserIdSize=" + Arrays.toString(m_UserIdSize)
				+ ", m_UserId=" + Arrays.toString(m_UserId) + ", m_EncPWdSize=" + Arrays.toString(m_EncPWdSize) 
				+ ", m_EncPwd=" + Arrays.toString(m_EncPwd) + "]";
	}
}
