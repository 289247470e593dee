/*
 * Wraps an Android NdefMessage as an array of library records and classifies the whole message by
 * the types of its leading records. createSamsungNdefMessage builds one record per NDEF record
 * through NFCRecordFactory, then picks the message type from the first record, or from the first
 * two when the first is a Samsung Apps URI. getRecordAtIndex hands the parsed records out by
 * position. Each call replaces the shared static instance.
 */
package com.samsung.mobileprint.nfclib;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import com.samsung.mobileprint.nfclib.hs.NFCHandOverSelect;

public class SamsungNdefMessage 
{
	private INFCRecord[] mRecordArray;
	private NdefMessageType m_MessageType;
	private static SamsungNdefMessage _instance;

	private SamsungNdefMessage()
	{

	}

	/**
	 * The message type stays null when the first record's type matches none of the checks below,
	 * for example a lone SAMSUNGAPPS_URI record whose second type is null.
	 */
	public static SamsungNdefMessage createSamsungNdefMessage(NdefMessage message)
	{
		_instance = new SamsungNdefMessage();
		_instance.mRecordArray = new INFCRecord[message.getRecords().length];
		int cnt = 0;
		for(NdefRecord iRec : message.getRecords())
		{
			_instance.mRecordArray[cnt] = NFCRecordFactory.buildNFCRecordFromByteArray(iRec);
			// A hand-over select record takes its carrier data from the other records of the message
			if (_instance.mRecordArray[cnt] instanceof NFCHandOverSelect)
				_instance.mRecordArray[cnt].byteStreamToClass(message.toByteArray());
			cnt ++;
		}

		RecordType firstType = getRecordTypeAt(_instance.mRecordArray, 0);
		RecordType secondType = getRecordTypeAt(_instance.mRecordArray, 1);

		if (firstType == RecordType.SAMSUNGAPPS_URI
				&& secondType == RecordType.MOBILE_PRINT_CONNECT)
			_instance.m_MessageType = NdefMessageType.NDEF_MESSAGE_TYPE_PRINTER_NORMAL;
		else if(firstType == RecordType.MOBILE_PRINT_CONNECT)
			_instance.m_MessageType = NdefMessageType.NDEF_MESSAGE_TYPE_PRINTER_NORMAL;
		else if(firstType == RecordType.AUTHENTICATION)
			_instance.m_MessageType = NdefMessageType.NDEF_MESSAGE_TYPE_MOBILE_AUTHENTICATION;

		if(firstType == RecordType.AUTHENTICATION_REGISTRATION)
			_instance.m_MessageType = NdefMessageType.NDEF_MESSAGE_TYPE_MOBILE_REGISTRATION;

		if(firstType == RecordType.WIRELESS_SETTING)
			_instance.m_MessageType = NdefMessageType.NDEF_MESSAGE_TYPE_MOBILE_WIFI_SETTINGS;

		if(firstType == RecordType.DEVICE_SETTING)
			_instance.m_MessageType = NdefMessageType.NDEF_MESSAGE_TYPE_MOBILE_DEVICE_CLONING;

		return _instance;
	}

	/**
	 * Returns null instead of throwing for an index past the end or a slot the factory left null,
	 * so a one-record message gives a null second type.
	 */
	private static RecordType getRecordTypeAt(INFCRecord[] records, int index)
	{
		if(index >= 0 && index < records.length && records[index] != null)
		{
			return records[index].getRecordtype();
		}
		return null;
	}

	public INFCRecord getRecordAtIndex(int index)
	{
		if(index >= 0 && index < mRecordArray.length)
		{
			return mRecordArray[index];
		}
		return null;
	}

}
