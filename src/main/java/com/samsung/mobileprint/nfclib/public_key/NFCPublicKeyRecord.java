/*
 * Parses a printer public key record: a 4-byte header, a 1-byte encryption algorithm, a 2-byte key
 * size, then that many key bytes. createRecordFromByteArray builds a fresh instance, keeps it in a
 * static field that each call replaces, and fills it through byteStreamToClass.
 */
package com.samsung.mobileprint.nfclib.public_key;

import com.samsung.mobileprint.nfclib.INFCRecord;
import com.samsung.mobileprint.nfclib.RecordType;
import com.samsung.mobileprint.nfclib.utils.NFCUtils;

/**
 * NFC Public key record class.
 */
public class NFCPublicKeyRecord implements INFCRecord {
    private static NFCPublicKeyRecord m_NFCPublicKeyRecord = null;

    private byte[] m_SamsungHeader = {0x00, 0x00, 0x00, 0x00};
    private byte[] m_EncAlgorithm = {0x00};
    private byte[] m_PubKeySize = {0x00, 0x00};
    private byte[] m_PubKey;

    private NFCPublicKeyRecord() {
    }

    public static NFCPublicKeyRecord createRecordFromByteArray(byte[] bytes) {
        m_NFCPublicKeyRecord = new NFCPublicKeyRecord();
        // The boolean from byteStreamToClass is dropped, so a short buffer still yields a record
        // holding only the fields read before the failure.
        m_NFCPublicKeyRecord.byteStreamToClass(bytes);
        return m_NFCPublicKeyRecord;
    }

    /**
     * Byte stream to class
     *
     * @param buffer raw record data
     * @return true/false
     */
    public boolean byteStreamToClass(byte[] buffer) {
        boolean boolResult = false;
        int bytePosition = 0;

        try {
            int elementSize;

            // SamsungHeader
            elementSize = m_SamsungHeader.length;
            System.arraycopy(buffer, bytePosition, m_SamsungHeader, 0, elementSize);
            bytePosition += elementSize;

            // EncAlgorithm
            elementSize = m_EncAlgorithm.length;
            System.arraycopy(buffer, bytePosition, m_EncAlgorithm, 0, elementSize);
            bytePosition += elementSize;

            // PubKeySize
            elementSize = m_PubKeySize.length;
            System.arraycopy(buffer, bytePosition, m_PubKeySize, 0, elementSize);
            bytePosition += elementSize;

            // PubKey
            int fingerprint_size = NFCUtils.getInt(m_PubKeySize, 0);
            m_PubKey = new byte[fingerprint_size];
            System.arraycopy(buffer, bytePosition, m_PubKey, 0, m_PubKey.length);
            bytePosition += m_PubKey.length;

            boolResult = true;
        } catch (Exception exception) {
        }
        // Bytes after the key are ignored.
        return boolResult;
    }

    @Override
    public RecordType getRecordtype() {
        return RecordType.PRINTER_PUBLIC_KEY;
    }
}
