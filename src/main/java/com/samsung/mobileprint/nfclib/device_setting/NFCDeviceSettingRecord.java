/*
 * Parses a device-setting record from raw NFC bytes laid out as a 4-byte header, a 2-byte user-id
 * size, that many user-id bytes, a 2-byte password size, that many encrypted-password bytes, and
 * one setting byte. createRecordFromByteArray makes a new instance, stores it in a static field
 * and runs byteStreamToClass on it. byteStreamToClass copies each field in turn while a running
 * offset moves past it. Any exception while copying makes the parse report false.
 */
package com.samsung.mobileprint.nfclib.device_setting;

import com.samsung.mobileprint.nfclib.INFCRecord;
import com.samsung.mobileprint.nfclib.RecordType;
import com.samsung.mobileprint.nfclib.utils.NFCUtils;

import java.util.Arrays;

public class NFCDeviceSettingRecord implements INFCRecord {

    /**
     * Holds the instance from the latest createRecordFromByteArray call, including one whose parse
     * failed.
     */
    private static NFCDeviceSettingRecord m_NFCSecurityKeyRecord = null;

    /**
     * The fixed lengths of these default arrays decide how many bytes are copied for the header,
     * the two size fields and the setting.
     */
    private byte[] m_SamsungHeader = { 0, 0, 0, 0 };

    private byte[] m_UserIdSize = { 0, 0 };

    private byte[] m_UserId;

    private byte[] m_EncPasswordSize = { 0, 0 };

    private byte[] m_EncPassword;

    private byte[] m_DeviceSetting = { 0 };

    @Override
    public String toString() {
        return "NFCDeviceSettingRecord [m_SamsungHeader=" + Arrays.toString(m_SamsungHeader) + ", m_UserIdSize="
                + Arrays.toString(m_UserIdSize) + ", m_UserId=" + Arrays.toString(m_UserId)
                + ", m_EncPasswordSize="
                + Arrays.toString(m_EncPasswordSize) + ", m_EncPassword=" + Arrays.toString(m_EncPassword)
                + ", m_DeviceSetting=" + Arrays.toString(m_DeviceSetting) + "]";
    }

    private NFCDeviceSettingRecord() {

    }

    /**
     * Each call replaces the shared static instance. Returns null when the parse fails part-way.
     */
    public static NFCDeviceSettingRecord createRecordFromByteArray(byte[] _nfcData) {
        m_NFCSecurityKeyRecord = new NFCDeviceSettingRecord();
        if (!m_NFCSecurityKeyRecord.byteStreamToClass(_nfcData)) {
            return null;
        }
        return m_NFCSecurityKeyRecord;
    }

    /**
     * Example: sizes of 3 and 2 mean 4+2+3+2+2+1 = 14 bytes are read. A shorter array makes
     * arraycopy throw, so the method returns false and keeps the fields copied so far. Bytes past
     * the 14th are ignored.
     */
    public boolean byteStreamToClass(byte[] _NFCData) {

        boolean b_returnStatus = false;

        int _dataByteScanned = 0;

        try {

            System.arraycopy(_NFCData, 0, m_SamsungHeader, 0, m_SamsungHeader.length);
            _dataByteScanned += m_SamsungHeader.length;

            System.arraycopy(_NFCData, _dataByteScanned, m_UserIdSize, 0, m_UserIdSize.length);
            _dataByteScanned += m_UserIdSize.length;

            // The size comes from NFCUtils.getInt on the two size bytes. A negative result makes
            // the allocation throw, which also ends in false.
            m_UserId = new byte[NFCUtils.getInt(m_UserIdSize, 0)];
            System.arraycopy(_NFCData, _dataByteScanned, m_UserId, 0, m_UserId.length);
            _dataByteScanned += m_UserId.length;

            System.arraycopy(_NFCData, _dataByteScanned, m_EncPasswordSize, 0, m_EncPasswordSize.length);
            _dataByteScanned += m_EncPasswordSize.length;

            m_EncPassword = new byte[NFCUtils.getInt(m_EncPasswordSize, 0)];

            System.arraycopy(_NFCData, _dataByteScanned, m_EncPassword, 0, m_EncPassword.length);
            _dataByteScanned += m_EncPassword.length;

            System.arraycopy(_NFCData, _dataByteScanned, m_DeviceSetting, 0, m_DeviceSetting.length);
            _dataByteScanned += m_DeviceSetting.length;

            b_returnStatus = true;
        }
        catch (Exception _e) {

        }

        return b_returnStatus;
    }

    @Override
    public RecordType getRecordtype() {
        return RecordType.DEVICE_SETTING;
    }
}
