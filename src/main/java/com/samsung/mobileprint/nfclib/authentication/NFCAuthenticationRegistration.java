/*
 * Parses an authentication-registration record, laid out like the authentication record but with a
 * fifth length-prefixed field, the encrypted pass code, after the encrypted password. The 4-byte
 * Samsung header comes first, then each field as two size bytes read through NFCUtils.getInt
 * followed by that many data bytes. createRecordFromByteArray runs byteStreamToClass on a fresh
 * object and returns null when it fails. createNewNFCRecord only seeds the header for a record to
 * be written.
 */
package com.samsung.mobileprint.nfclib.authentication;

import com.samsung.mobileprint.nfclib.INFCRecord;
import com.samsung.mobileprint.nfclib.RecordType;
import com.samsung.mobileprint.nfclib.utils.NFCUtils;

import java.util.Arrays;

public class NFCAuthenticationRegistration implements INFCRecord
{
	/**
	 * Stays four zero bytes until createNewNFCRecord or byteStreamToClass copies a header in.
	 */
	private byte[] m_SamsungHeader  = new byte[] {0,0,0,0};

	private byte[] m_UIDSize = new byte[] {0,0};
	private byte[] m_UID;

	private byte[] m_DomainSize = new byte[] {0,0};
	private byte[] m_Domain;

	private byte[] m_UserIdSize = new byte[] {0,0};
	private byte[] m_UserId;

	private byte[] m_EncPWdSize = new byte[] {0,0};
	private byte[] m_EncPwd;

	private byte[] m_EncPassCodeSize = new byte[] {0,0};
	private byte[] m_EncPassCode;

	/**
	 * Shared across calls: each createRecordFromByteArray call replaces it, and it is null after a
	 * failed parse.
	 */
	private static NFCAuthenticationRegistration	m_NFCAuthReg = null;

	@Override
	public String toString() {
		return "NFCAuthenticationRegistration [m_SamsungHeader=" + Arrays.toString(m_SamsungHeader) + ", m_UIDSize=" + Arrays.toString(m_UIDSize) 
				+ ", m_UID=" + Arrays.toString(m_UID) + ", m_DomainSize=" + Arrays.toString(m_DomainSize)
				+ ", m_Domain=" + Arrays.toString(m_Domain) + ", m_UserIdSize=" + Arrays.toString(m_UserIdSize)
				+ ", m_UserId=" + Arrays.toString(m_UserId) + ", m_EncPWdSize=" + Arrays.toString(m_EncPWdSize) 
				+ ", m_EncPwd=" + Arrays.toString(m_EncPwd) + ", m_EncPassCodeSize=" + Arrays.toString(m_EncPassCodeSize)
						+ ", m_EncPassCode=" + Arrays.toString(m_EncPassCode) + "]";
	}

	private NFCAuthenticationRegistration()
	{

	}

	/**
	 * A new, empty record that starts with the given Samsung header, for writing.
	 */
	public static NFCAuthenticationRegistration createNewNFCRecord(byte[] samsungHeader) {
		NFCAuthenticationRegistration record = new NFCAuthenticationRegistration();
		// Only the first four header bytes are copied; a shorter array makes System.arraycopy
		// throw.
		System.arraycopy(samsungHeader, 0, record.m_SamsungHeader, 0, record.m_SamsungHeader.length);
		return record;
	}

	public static NFCAuthenticationRegistration createRecordFromByteArray (byte[] data)
	{
		// Returns null when the data cannot be parsed into a complete record.
		m_NFCAuthReg = new NFCAuthenticationRegistration();
		if (!m_NFCAuthReg.byteStreamToClass(data)) {
			m_NFCAuthReg = null;
		}

		return m_NFCAuthReg;
	}



	public boolean byteStreamToClass(byte[] nfcData) {
		// curPos is the offset of the next unread byte, so each field's offset depends on every
		// earlier length.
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
			// Example: after the 4 header bytes and 2 size bytes, a UID size of 5 places the UID
			// at offsets 6 to 10 and the domain size at 11.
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

			//get EncPassCode size
			System.arraycopy(nfcData, curPos, m_EncPassCodeSize, 0, m_EncPassCodeSize.length);
			// The offset moves past the pass-code size before its array is allocated, unlike the
			// earlier fields, but the resulting position is the same.
			curPos += m_EncPassCodeSize.length;
			//get EncPassCode
			m_EncPassCode = new byte[NFCUtils.getInt(m_EncPassCodeSize, 0)];
			System.arraycopy(nfcData, curPos, m_EncPassCode, 0,  m_EncPassCode.length);
			curPos += m_EncPassCode.length;

			retVal = true;
		}
		catch (Exception ex)
		{
			// A null array, a negative length or data shorter than a declared length all land here
			// and give false; fields read before the failure keep their new values.
			retVal = false;
		}
		return retVal;
	}

	@Override
	public RecordType getRecordtype() {
		return RecordType.AUTHENTICATION_REGISTRATION;
	}

}
