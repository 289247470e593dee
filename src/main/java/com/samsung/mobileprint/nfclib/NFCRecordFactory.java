/*
 * Turns NFC data into record objects: each parsing method reads a Samsung header's record type
 * (and, for mobile-print connect, its minor version) and hands the bytes to the matching record
 * class's static factory. There are three parsing overloads, for a whole NDEF message, for one
 * NDEF record and for a raw payload, plus buildNewNFCRecord, which builds a header from a type and
 * versions for a record that will later be written. Each parsing overload catches any exception
 * and returns null, so a caller can't tell an unknown type from bad bytes; buildNewNFCRecord has
 * no such catch.
 */
package com.samsung.mobileprint.nfclib;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import com.samsung.mobileprint.nfclib.authentication.NFCAuthentication;
import com.samsung.mobileprint.nfclib.authentication.NFCAuthenticationRegistration;
import com.samsung.mobileprint.nfclib.device_setting.NFCDeviceSettingRecord;
import com.samsung.mobileprint.nfclib.hs.NFCHandOverSelect;
import com.samsung.mobileprint.nfclib.mp_ver1.NFCMPConnectV1;
import com.samsung.mobileprint.nfclib.mp_ver2.NFCMPConnectV2;
import com.samsung.mobileprint.nfclib.mp_ver3.NFCMPConnectV3;
import com.samsung.mobileprint.nfclib.mp_ver3.NFCSamsungAppRecord;
import com.samsung.mobileprint.nfclib.mp_ver3.NFCSamsungAppURLRecord;
import com.samsung.mobileprint.nfclib.public_key.NFCPublicKeyRecord;
import com.samsung.mobileprint.nfclib.security_key.NFCMobileSecurityKeyRecord;
import com.samsung.mobileprint.nfclib.status.NFCPrinterStatusRecord;
import com.samsung.mobileprint.nfclib.troubleshooting.NFCTroubleShooting;
import com.samsung.mobileprint.nfclib.wifi_setup.NFCWiFiSetup;

import java.util.Arrays;

//This class is used to instantiate the right class for a particular NFC record
//User has to pass an NDEF message from the NFC tag to be able to instantiate THE right class
public class NFCRecordFactory {

	/*
	 * Main routine which provides the object instance.
	 * Once the type is obtained from the Samsung header, the relevant class object is created.
	 */
		public static INFCRecord buildNFCRecordFromByteArray(NdefMessage ndefMessage)
	{

		try
		{
			byte[] payLoad = null;
			
			// Only the first record's payload is used; a message with no records throws here, is
			// caught, and yields null.
			payLoad = ndefMessage.getRecords()[0].getPayload() ;
			
			// Unlike the other overloads, the header is read from the serialized bytes of the
			// whole message, with the flag set to true.
			SamsungNFCHeader samNFCHeader = SamsungNFCHeader.CreateSamsungHeader(ndefMessage.toByteArray(), true);
			RecordType type = samNFCHeader.getRecordType();

			if (type.equals(RecordType.HANDOVER_SELECT))
			{	
				// Hand-over select gets the whole serialized message, while every other branch
				// gets only the first record's payload.
				return NFCHandOverSelect.createRecordFromByteArray(ndefMessage.toByteArray());
			}
			
			// The minor version picks the parser, for example minor 0x01 goes to V1 and 0x02 to
			// V2; this overload has no 0x03 branch, so such a message falls through to null.
			if(type.equals(RecordType.MOBILE_PRINT_CONNECT) &&
				samNFCHeader.getMinorVersion() == 0x01)
			{
				return NFCMPConnectV1.createRecordFromByteArray(payLoad);
				
			}
			if(type.equals(RecordType.MOBILE_PRINT_CONNECT) &&
					samNFCHeader.getMinorVersion() == 0x02)
				{
					return NFCMPConnectV2.createRecordFromByteArray(payLoad);
					
				}
			// Device setting, public key, security key and status types have no branch here and
			// also end as null.
			if(type.equals(RecordType.AUTHENTICATION))
			{
				return NFCAuthentication.createRecordFromByteArray(payLoad);
			} 
			if(type.equals(RecordType.AUTHENTICATION_REGISTRATION))
			{
				NFCAuthenticationRegistration nfcAuthReg = 
					NFCAuthenticationRegistration.createRecordFromByteArray(payLoad);
				return nfcAuthReg;
			} 
			if (type.equals(RecordType.WIRELESS_SETTING))
			{
				return NFCWiFiSetup.createRecordFromByteArray(payLoad);
			}
			if (type.equals(RecordType.TROUBLESHOOTING))
			{
				return NFCTroubleShooting.createRecordFromByteArray(payLoad);
			}
		}
		catch (Exception e) 
		{
			
		}

		//None of the types 
		return null;
	}
	
	/*
	 * Builds the record for one NDEF record of a message: an application record (AAR), a URI
	 * record, a hand-over select record, or a record whose payload starts with the Samsung header.
	 * Returns null for any other record, or when its payload can't be parsed.
	 */
	public static INFCRecord buildNFCRecordFromByteArray(NdefRecord ndefRecord)
	{
		try
		{
			byte[] payLoad = ndefRecord.getPayload();
			short tnf = ndefRecord.getTnf();

			// The application record is matched by its external type bytes before any header
			// parsing, because its payload is a package name rather than a Samsung header.
			if (tnf == NdefRecord.TNF_EXTERNAL_TYPE
					&& Arrays.equals(ndefRecord.getType(), "android.com:pkg".getBytes()))
			{
				NFCSamsungAppRecord appRecord = new NFCSamsungAppRecord();
				appRecord.setPackageName(payLoad);
				return appRecord;
			}
			if (tnf == NdefRecord.TNF_ABSOLUTE_URI || (tnf == NdefRecord.TNF_WELL_KNOWN
					&& Arrays.equals(ndefRecord.getType(), NdefRecord.RTD_URI)))
			{
				NFCSamsungAppURLRecord urlRecord = new NFCSamsungAppURLRecord();
				// An absolute URI is re-encoded through createUri so the URL record always
				// receives a payload in the well-known URI layout, the same form the RTD_URI
				// branch passes directly.
				if (tnf == NdefRecord.TNF_ABSOLUTE_URI)
					payLoad = NdefRecord.createUri(ndefRecord.toUri()).getPayload();
				urlRecord.setSamsungAppUri(payLoad);
				return urlRecord;
			}
			if (tnf == NdefRecord.TNF_WELL_KNOWN
					&& Arrays.equals(ndefRecord.getType(), NdefRecord.RTD_HANDOVER_SELECT))
			{
				// Wrapping the single record in a message gives the hand-over parser the same
				// input form as in the message overload.
				return NFCHandOverSelect.createRecordFromByteArray(new NdefMessage(ndefRecord).toByteArray());
			}

			// Reached only when the record is none of the three kinds above; the payload must then
			// start with the Samsung header, read here with the flag set to false.
			SamsungNFCHeader samNFCHeader = SamsungNFCHeader.CreateSamsungHeader(payLoad, false);
			RecordType type = samNFCHeader.getRecordType();

			if (type.equals(RecordType.HANDOVER_SELECT))
				return NFCHandOverSelect.createRecordFromByteArray(new NdefMessage(ndefRecord).toByteArray());
			if (type.equals(RecordType.MOBILE_PRINT_CONNECT) && samNFCHeader.getMinorVersion() == 0x01)
				return NFCMPConnectV1.createRecordFromByteArray(payLoad);
			if (type.equals(RecordType.MOBILE_PRINT_CONNECT) && samNFCHeader.getMinorVersion() == 0x02)
				return NFCMPConnectV2.createRecordFromByteArray(payLoad);
			// This overload alone handles minor version 0x03, so a V3 connect record can be parsed
			// only record by record.
			if (type.equals(RecordType.MOBILE_PRINT_CONNECT) && samNFCHeader.getMinorVersion() == 0x03)
				return NFCMPConnectV3.createRecordFromByteArray(payLoad);
			if (type.equals(RecordType.AUTHENTICATION))
				return NFCAuthentication.createRecordFromByteArray(payLoad);
			if (type.equals(RecordType.AUTHENTICATION_REGISTRATION))
				return NFCAuthenticationRegistration.createRecordFromByteArray(payLoad);
			if (type.equals(RecordType.WIRELESS_SETTING))
				return NFCWiFiSetup.createRecordFromByteArray(payLoad);
			if (type.equals(RecordType.TROUBLESHOOTING))
				return NFCTroubleShooting.createRecordFromByteArray(payLoad);
			if (type.equals(RecordType.DEVICE_SETTING))
				return NFCDeviceSettingRecord.createRecordFromByteArray(payLoad);
			if (type.equals(RecordType.PRINTER_PUBLIC_KEY))
				return NFCPublicKeyRecord.createRecordFromByteArray(payLoad);
			if (type.equals(RecordType.MOBILE_SECURITY_KEY))
				return NFCMobileSecurityKeyRecord.createRecordFromByteArray(payLoad);
			if (type.equals(RecordType.PRINTER_STATUS))
				return NFCPrinterStatusRecord.createRecordFromByteArray(payLoad);
		}
		catch (Exception e)
		{

		}

		//None of the types
		return null;
	}

	/*
	 * Builds a record from a raw payload. Only troubleshooting records are supported.
	 */
	public static INFCRecord buildNFCRecordFromByteArray(byte[] payLoad)
	{

		 // The record stays null unless the header names a troubleshooting record and its parser
		 // returns normally.
		 INFCRecord record = null;
		
		try 
		{	SamsungNFCHeader samNFCHeader = SamsungNFCHeader.CreateSamsungHeader(payLoad, false);
		RecordType type = samNFCHeader.getRecordType();

			if (type.equals(RecordType.TROUBLESHOOTING))
			{
				record = NFCTroubleShooting.createRecordFromByteArray(payLoad);
				
			}

		}
		catch (Exception e) 
		{
			
		}


		//None of the types 
		return record;
	}
	/**
	 * The header is built first from type, major and minor, and its byte form is passed to each
	 * writer factory, so the new record starts with a header matching the arguments, e.g.
	 * MOBILE_PRINT_CONNECT with minor 0x02 yields a V2 record.
	 */
	public static INFCRecord buildNewNFCRecord(RecordType type, byte major,byte minor)
	{

		INFCRecord ret;
		SamsungNFCHeader samNFCHeader = 
			SamsungNFCHeader.CreateSamsungHeader(type,major,minor);


		//Just return the instance. Later on user
		//can set the fLock value and use write tag
		if (type.equals(RecordType.HANDOVER_SELECT))
		{

			// The hand-over select record is built without the Samsung header bytes.
			ret = NFCHandOverSelect.createNewNFCMessage();

		}
		else
		if(type.equals(RecordType.MOBILE_PRINT_CONNECT)&&
				samNFCHeader.getMinorVersion()==0x01)
		{			
			ret = NFCMPConnectV1.createNewNFCRecord(samNFCHeader.getSamsungHeaderByteArray());

		}
		else
			if(type.equals(RecordType.MOBILE_PRINT_CONNECT)&&
					samNFCHeader.getMinorVersion()==0x02)
			{			
				ret = NFCMPConnectV2.createNewNFCRecord(samNFCHeader.getSamsungHeaderByteArray());

			}
		else
		if(type.equals(RecordType.AUTHENTICATION))
		{
			ret= NFCAuthentication.createNewNFCRecord(samNFCHeader.getSamsungHeaderByteArray());			
		}
		else
		if(type.equals(RecordType.AUTHENTICATION_REGISTRATION))
		{
			ret= NFCAuthenticationRegistration.createNewNFCRecord(samNFCHeader.getSamsungHeaderByteArray());			
		}
		else		
		if (type.equals(RecordType.WIRELESS_SETTING))
		{
			ret= NFCWiFiSetup.createNewNFCRecord(samNFCHeader.getSamsungHeaderByteArray());			
		}
		else
		if (type.equals(RecordType.TROUBLESHOOTING))
		{
			ret = NFCTroubleShooting.createNewNFCRecord(samNFCHeader.getSamsungHeaderByteArray());
			
		}
		
		else
			ret = null;

		// Null for any type without a branch, including mobile-print connect with a minor version
		// other than 0x01 or 0x02.
		return ret;
	}

}
