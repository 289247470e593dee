/*
 * Holds a Mobile Print connection record as fixed binary fields and converts it both ways.
 * createRecordFromByteArray parses raw tag bytes through byteStreamToClass, and createNewNFCRecord
 * starts an empty record from a given header. getNFCByteArray writes the fields back in the same
 * order. connectWFD turns the WFD MAC address, model name and decrypted password into strings and
 * hands them to WFDConnect. Each parse also keeps its record in a static field that the next parse
 * replaces.
 */
package com.samsung.mobileprint.nfclib.mp_ver2;

import android.content.Context;
import android.os.Messenger;

import com.samsung.mobileprint.nfclib.INFCRecord;
import com.samsung.mobileprint.nfclib.NFCLog;
import com.samsung.mobileprint.nfclib.RecordType;
import com.samsung.mobileprint.nfclib.utils.NFCUtils;
import com.samsung.mobileprint.nfclib.wfdconnect.WFDConnect;

import java.util.Arrays;

/**
 * Record layout: 4-byte header, 2-byte model name size, model name,
 * network MAC (6) and IP (4), Wi-Fi MAC (6) and IP (4), WFD MAC (6) and IP (4),
 * 1-byte WFD channel, 2-byte encrypted password size, encrypted password.
 */
public class NFCMPConnectV2 implements INFCRecord{
    /**
     * Set by createRecordFromByteArray, which replaces it with a fresh instance on every call.
     */
    private static NFCMPConnectV2 m_NFCMPConnectV2 = null;

    // Samsung fixed header
    private byte[] m_SamsungHeader = {0x00, 0x00, 0x00, 0x00};

    /**
     * Filled only by byteStreamToClass, where its two bytes decide how many model name bytes are
     * read next.
     */
    private byte[] m_ModelNameSize = {0x00, 0x00};
    private byte[] m_ModelName;

    /**
     * The fixed-size address fields keep their zero bytes until a parse fills them, so a record
     * from createNewNFCRecord writes them as zeros.
     */
    private byte[] m_NetMacAddress = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
    private byte[] m_NetIPAddress = {0x00, 0x00, 0x00, 0x00};

    private byte[] m_WiFiMacAddress = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
    private byte[] m_WiFIIPAddress = {0x00, 0x00, 0x00, 0x00};

    private byte[] m_WFDMacAddress = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
    private byte[] m_WFDIPAddrerss = {0x00, 0x00, 0x00, 0x00};
    private byte[] m_WFDChannel = {0x00};

    /**
     * Filled only by byteStreamToClass, where it sets how many encrypted password bytes follow.
     */
    private byte[] m_EncPWdSize = {0x00, 0x00};
    // Encrypted password
    private byte[] m_EncPwd;

    @Override
    public String toString() {
        return "NFCMPConnectV2 [m_SamsungHeader="
                + Arrays.toString(m_SamsungHeader) + ", m_ModelNameSize="
                + Arrays.toString(m_ModelNameSize) + ", m_ModelName="
                + Arrays.toString(m_ModelName) + ", m_NetMacAddress="
                + Arrays.toString(m_NetMacAddress) + ", m_NetIPAddress="
                + Arrays.toString(m_NetIPAddress) + ", m_WiFiMacAddress="
                + Arrays.toString(m_WiFiMacAddress) + ", m_WiFIIPAddress="
                + Arrays.toString(m_WiFIIPAddress) + ", m_WFDMacAddress="
                + Arrays.toString(m_WFDMacAddress) + ", m_WFDIPAddrerss="
                + Arrays.toString(m_WFDIPAddrerss) + ", m_WFDChannel="
                + Arrays.toString(m_WFDChannel) + ", m_EncPWdSize="
                + Arrays.toString(m_EncPWdSize) + ", m_EncPwd="
                + Arrays.toString(m_EncPwd) + "]";
    }
    /**
     * Private, so instances come only from the two factory methods.
     */
    private NFCMPConnectV2()
    {

    }

    /**
     * A new, empty record that starts with the given Samsung header, for writing.
     */
    public static NFCMPConnectV2 createNewNFCRecord(byte[] samsungHeader) {
        NFCMPConnectV2 record = new NFCMPConnectV2();
        // Only the first four bytes of samsungHeader are copied, and a shorter array makes
        // System.arraycopy throw IndexOutOfBoundsException; the model name and password stay null,
        // so getNFCByteArray writes both sizes as zero.
        System.arraycopy(samsungHeader, 0, record.m_SamsungHeader, 0, record.m_SamsungHeader.length);
        return record;
    }

    /**
     * Returns the new record, or null when parsing fails, as with a short buffer.
     */
    public static NFCMPConnectV2 createRecordFromByteArray(byte[] bytes)
    {
        // A new instance for each call, so fields from an earlier parse never carry over.
        m_NFCMPConnectV2 = new NFCMPConnectV2();
        // A short buffer or an oversized length field makes byteStreamToClass return false, which
        // becomes a null result here.
        if (!m_NFCMPConnectV2.byteStreamToClass(bytes)) {
            return null;
        }
        return m_NFCMPConnectV2;
    }

    /**
     * Reads each field in order, with bytePosition as the cursor; for a 5-byte model name and an
     * 8-byte password the name sits at offsets 6 to 10, the network MAC at 11, the WFD channel at
     * 41, the password size at 42 and the password at 44 to 51, so the buffer needs 52 bytes.
     */
    public boolean byteStreamToClass(byte[] buffer) {
        boolean boolResult = false;
        int bytePosition = 0;
        try {
            int elementSize;
            elementSize = m_SamsungHeader.length;
            System.arraycopy(buffer, bytePosition, m_SamsungHeader, 0,
                    elementSize);
            bytePosition += elementSize;

            elementSize = m_ModelNameSize.length;
            System.arraycopy(buffer, bytePosition, m_ModelNameSize, 0,
                    elementSize);
            bytePosition += elementSize;

            // The model name length comes from the two size bytes via NFCUtils.getInt; a size that
            // runs past the end of the buffer makes the copy throw, ending the parse with false.
            int tmp = NFCUtils.getInt(m_ModelNameSize, 0);
            m_ModelName = new byte[tmp];
            System.arraycopy(buffer, bytePosition, m_ModelName, 0,
                    m_ModelName.length);
            bytePosition += m_ModelName.length;

            elementSize = m_NetMacAddress.length;
            System.arraycopy(buffer, bytePosition, m_NetMacAddress, 0,
                    elementSize);
            bytePosition += elementSize;

            elementSize = m_NetIPAddress.length;
            System.arraycopy(buffer, bytePosition, m_NetIPAddress, 0,
                    elementSize);
            bytePosition += elementSize;

            elementSize = m_WiFiMacAddress.length;
            System.arraycopy(buffer, bytePosition, m_WiFiMacAddress, 0,
                    elementSize);
            bytePosition += elementSize;

            elementSize = m_WiFIIPAddress.length;
            System.arraycopy(buffer, bytePosition, m_WiFIIPAddress, 0,
                    elementSize);
            bytePosition += elementSize;

            elementSize = m_WFDMacAddress.length;
            System.arraycopy(buffer, bytePosition, m_WFDMacAddress, 0,
                    elementSize);
            bytePosition += elementSize;

            elementSize = m_WFDIPAddrerss.length;
            System.arraycopy(buffer, bytePosition, m_WFDIPAddrerss, 0,
                    elementSize);
            bytePosition += elementSize;

            elementSize = m_WFDChannel.length;
            System.arraycopy(buffer, bytePosition, m_WFDChannel, 0,
                    elementSize);
            bytePosition += elementSize;

            elementSize = m_EncPWdSize.length;
            System.arraycopy(buffer, bytePosition, m_EncPWdSize, 0,
                    elementSize);
            bytePosition += elementSize;

            tmp = NFCUtils.getInt(m_EncPWdSize, 0);
            m_EncPwd = new byte[tmp];
            System.arraycopy(buffer, bytePosition, m_EncPwd, 0,
                    m_EncPwd.length);
            bytePosition += m_EncPwd.length;

            // Reached only when every copy fit, and bytes after the password are ignored; on any
            // exception the fields read so far stay set and false is returned.
            boolResult = true;
        } catch (Exception exception) {
        }
        return boolResult;
    }

    /**
     * The record in the layout byteStreamToClass reads; the two size fields are taken from the
     * model name and the encrypted password.
     */
    @Override
    public byte[] getNFCByteArray() {
        // A null name or password is written as empty, with a size of zero.
        byte[] modelName = m_ModelName == null ? new byte[0] : m_ModelName;
        byte[] encPwd = m_EncPwd == null ? new byte[0] : m_EncPwd;
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        out.write(m_SamsungHeader, 0, m_SamsungHeader.length);
        // Size bytes go high byte first, since ByteArrayOutputStream.write keeps only the low 8
        // bits, so a 300-byte name gives 0x01 then 0x2C.
        out.write(modelName.length >> 8);
        out.write(modelName.length);
        out.write(modelName, 0, modelName.length);
        // Fixed-size fields in the order the parser reads them, 31 bytes in all.
        for (byte[] field : new byte[][] { m_NetMacAddress, m_NetIPAddress, m_WiFiMacAddress, m_WiFIIPAddress,
                m_WFDMacAddress, m_WFDIPAddrerss, m_WFDChannel }) {
            out.write(field, 0, field.length);
        }
        out.write(encPwd.length >> 8);
        out.write(encPwd.length);
        out.write(encPwd, 0, encPwd.length);
        return out.toByteArray();
    }

    public void connectWFD(Context context, Messenger handler)
    {
        try
        {
            // Only the WFD address is used to connect; the network and Wi-Fi fields play no part.
            // Any exception, such as a null model name on a record that was never parsed, is
            // logged and the connect call is skipped.
            String mac = NFCUtils.ByteArrayToMacAddress(m_WFDMacAddress);
            String model = new String(m_ModelName);
            String pin = NFCUtils.getDecryptedString(m_EncPwd);
            WFDConnect.connect(context, model, mac, pin, handler);
        }
        catch (Exception e)
        {
            NFCLog.printStackTrace(e);
        }
    }

    @Override
    public RecordType getRecordtype() {
        return RecordType.MOBILE_PRINT_CONNECT;
    }
}
