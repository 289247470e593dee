/*
 * Converts a troubleshooting record between bytes and fields: a 4-byte header followed by an
 * 8-byte error code, 12 bytes in all. Records either come from byteStreamToClass through the
 * factory or are built with createNewNFCRecord and turned back into bytes by getNFCByteArray. The
 * error code of a newly built record stays all zero.
 */
package com.samsung.mobileprint.nfclib.troubleshooting;

import com.samsung.mobileprint.nfclib.INFCRecord;
import com.samsung.mobileprint.nfclib.RecordType;

import java.util.Arrays;

public class NFCTroubleShooting implements INFCRecord {

	private static NFCTroubleShooting m_NFCTroubleShooting = null;

	private byte[] m_SamsungHeader = new byte[]{0,0,0,0};
	private byte[] m_ErrorCode = new byte[]{0,0,0,0,0,0,0,0}; // 8 bytes

	@Override
	public String toString() {
		return "NFCTroubleShooting [m_SamsungHeader="
				+ Arrays.toString(m_SamsungHeader) + ", m_ErrorCode="
				+ Arrays.toString(m_ErrorCode) + "]";
	}

	private NFCTroubleShooting(){

	}

	/**
	 * A new, empty record that starts with the given Samsung header, for writing.
	 */
	public static NFCTroubleShooting createNewNFCRecord(byte[] samsungHeader) {
		NFCTroubleShooting record = new NFCTroubleShooting();
		// Exactly 4 bytes are copied: a longer header is cut to its first 4, while a shorter or
		// null one makes System.arraycopy throw.
		System.arraycopy(samsungHeader, 0, record.m_SamsungHeader, 0, record.m_SamsungHeader.length);
		return record;
	}

	public static NFCTroubleShooting createRecordFromByteArray(byte[] byteArray)
	{
		m_NFCTroubleShooting = new NFCTroubleShooting();
		// Short input gives null.
		if (!m_NFCTroubleShooting.byteStreamToClass(byteArray)) {
			return null;
		}
		return m_NFCTroubleShooting;
	}

	public boolean byteStreamToClass(byte[] byteArray) 
	{
		boolean bResponse = false;
		try
		{
			int readIndex = 0;
			// Input needs at least 12 bytes; anything after index 11 is ignored, and an exception
			// caught below leaves the result false.
			System.arraycopy(byteArray, readIndex, m_SamsungHeader, 0, m_SamsungHeader.length);
			readIndex += m_SamsungHeader.length;

			System.arraycopy(byteArray, readIndex, m_ErrorCode, 0, m_ErrorCode.length);
			readIndex += m_ErrorCode.length;

			bResponse = true;	
		}
		catch(Exception ex)
		{
		}
		return bResponse;
	}

	/**
	 * The header followed by the 8-byte error code, the layout byteStreamToClass reads.
	 */
	@Override
	public byte[] getNFCByteArray() {
		// Arrays.copyOf pads the header with zeros to 12 bytes, then the error code overwrites
		// indices 4 to 11; header {1,2,3,4} with a zero code gives {1,2,3,4,0,0,0,0,0,0,0,0}.
		byte[] result = Arrays.copyOf(m_SamsungHeader, m_SamsungHeader.length + m_ErrorCode.length);
		System.arraycopy(m_ErrorCode, 0, result, m_SamsungHeader.length, m_ErrorCode.length);
		return result;
	}

	@Override
	public RecordType getRecordtype() {
		return RecordType.TROUBLESHOOTING;
	}
}
