/*
 * Parses a six-byte printer-status record: a 4-byte header, one status byte and one
 * two-factor-auth byte, read in that order by byteStreamToClass. The static factory returns the
 * new instance in every case, and toString prints the three arrays.
 */
package com.samsung.mobileprint.nfclib.status;

import com.samsung.mobileprint.nfclib.INFCRecord;
import com.samsung.mobileprint.nfclib.RecordType;

import java.util.Arrays;

public class NFCPrinterStatusRecord implements INFCRecord {
	
	//SamsungHeader structure <4 bytes>
	
	private static NFCPrinterStatusRecord m_NFCPrinterStatus = null;
	
	private byte[] m_SamsungHeader = new byte[]{0,0,0,0};
	private byte[] m_PrinterStatus;
	private byte[] m_2FactorAuth;
	
	@Override
	public String toString() {
		return "NFCPrinterStatusRecord [m_SamsungHeader="
				+ Arrays.toString(m_SamsungHeader) + ", m_PrinterStatus="
				+ Arrays.toString(m_PrinterStatus) + ", m_2FactorAuth="
				+ Arrays.toString(m_2FactorAuth) + "]";
	}

	/**
	 * These one-byte buffers fix how many bytes byteStreamToClass copies for the status and
	 * two-factor fields.
	 */
	private NFCPrinterStatusRecord(){
		m_PrinterStatus = new byte[]{0};
		m_2FactorAuth = new byte[]{0};
	}
	
	public static NFCPrinterStatusRecord createRecordFromByteArray(byte[] byteArray)
	{
		m_NFCPrinterStatus = new NFCPrinterStatusRecord();
		// The parse result is discarded, so null input or input shorter than 6 bytes still yields
		// a record whose unread bytes stay zero.
		m_NFCPrinterStatus.byteStreamToClass(byteArray);
		return m_NFCPrinterStatus;
	}
	
	public boolean byteStreamToClass(byte[] byteArray) 
	{
		boolean bResponse = false;
		try
		{
			int readIndex = 0;
			// Bytes 0 to 3 are the header, byte 4 the status and byte 5 the two-factor value;
			// anything after index 5 is ignored.
			System.arraycopy(byteArray, readIndex, m_SamsungHeader, 0, m_SamsungHeader.length);
			readIndex += m_SamsungHeader.length;

			System.arraycopy(byteArray, readIndex, m_PrinterStatus, 0, m_PrinterStatus.length);
			readIndex += m_PrinterStatus.length;
			
			System.arraycopy(byteArray, readIndex, m_2FactorAuth, 0, m_2FactorAuth.length);
			readIndex += m_2FactorAuth.length;
			bResponse = true;	
		}
		catch(Exception ex)
		{
		}
		return bResponse;
	}

	@Override
	public RecordType getRecordtype() {
		return RecordType.PRINTER_STATUS;
	}	
}
