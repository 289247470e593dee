/*
 * Reads and writes a mobile-print connect record: a 4-byte header followed by the text
 * "model/mac/encPwd". byteStreamToClass splits that text on "/" into the model name, the Wi-Fi MAC
 * and the encrypted password, and derives a WFD MAC from the Wi-Fi MAC with
 * NFCUtils.flipWFDToWiFiMacAddress. getNFCByteArray writes the same layout back, and the setters
 * fill the fields for writing. connectWFD decrypts the password and passes the name, WFD MAC and
 * PIN to WFDConnect.connect.
 */
package com.samsung.mobileprint.nfclib.mp_ver1;

import android.content.Context;
import android.os.Messenger;

import com.samsung.mobileprint.nfclib.INFCRecord;
import com.samsung.mobileprint.nfclib.NFCLog;
import com.samsung.mobileprint.nfclib.RecordType;
import com.samsung.mobileprint.nfclib.utils.NFCUtils;
import com.samsung.mobileprint.nfclib.wfdconnect.WFDConnect;

import java.util.Arrays;

/**
 * MP Connect Record data structure. This class is used to convert the byte array from NFC to
 * the data structure. Also, it helps to connect the WFD.
 *
 */
public class NFCMPConnectV1 implements INFCRecord {

    /**
     * Holds the instance from the latest createRecordFromByteArray call.
     */
    private static NFCMPConnectV1 m_NFCMPConnectV1 = null;

    private byte[] m_SamsungHeader = { 0, 0, 0, 0 };

    private byte[] m_ModelName;

    private byte[] m_WFDMacAddress;

    private byte[] m_WiFiMacAddress;

    private byte[] m_EncPwd;

    private NFCMPConnectV1() {

    }

    /**
     * A new, empty record that starts with the given Samsung header, for writing.
     */
    public static NFCMPConnectV1 createNewNFCRecord(byte[] samsungHeader) {
        NFCMPConnectV1 record = new NFCMPConnectV1();
        // The given header needs at least 4 bytes or arraycopy throws. Extra bytes are ignored.
        System.arraycopy(samsungHeader, 0, record.m_SamsungHeader, 0, record.m_SamsungHeader.length);
        return record;
    }

    public static NFCMPConnectV1 createRecordFromByteArray(byte[] _nfcData) {
        m_NFCMPConnectV1 = new NFCMPConnectV1();
        // Input shorter than 4 bytes throws out of byteStreamToClass to the caller, because the
        // header copy sits outside the try.
        m_NFCMPConnectV1.byteStreamToClass(_nfcData);
        return m_NFCMPConnectV1;
    }

    public boolean byteStreamToClass(byte[] _NFCData) {

        boolean b_returnStatus = false;

        System.arraycopy(_NFCData, 0, m_SamsungHeader, 0, m_SamsungHeader.length);

        byte[] mp_ppayload = Arrays.copyOfRange(_NFCData, m_SamsungHeader.length, _NFCData.length);

        if (mp_ppayload != null) {
            try {
                String _stringContent = new String(mp_ppayload);

                // Example: "Printer/AA:BB:CC:DD:EE:FF/xyz" gives three fields. Fields after the
                // third are ignored, and since split drops trailing empty strings, "Printer/mac/"
                // leaves m_EncPwd null.
                String[] deviceDetails = _stringContent.split("/");

                int i = 0;

                for (String _devConfig : deviceDetails) {

                    if (i == 0) {
                        m_ModelName = _devConfig.getBytes();
                        NFCLog.d(NFCMPConnectV1.class.getSimpleName(),
                                "[NFC] mode name = " + new String(m_ModelName));
                    } else if (i == 1) {
                        m_WiFiMacAddress = _devConfig.getBytes();
                        // A MAC text of 5 characters or fewer gives no WFD MAC, and
                        // m_WFDMacAddress stays null.
                        if(_devConfig != null && _devConfig.length() > 5){
                        String wfdmac = NFCUtils.flipWFDToWiFiMacAddress(_devConfig);
                        m_WFDMacAddress = wfdmac.getBytes();
                        NFCLog.d(NFCMPConnectV1.class.getSimpleName(),
                                "[NFC] WFD MAC address = "
                                        + new String(m_WFDMacAddress));
                        }
                    } else if (i == 2) {
                        m_EncPwd = _devConfig.getBytes();
                        NFCLog.d(NFCMPConnectV1.class.getSimpleName(),
                                "[NFC] pin received");
                    }
                    i++;
                }

            }
            catch (Exception _e) {
                // Only a failure inside the loop, for example while deriving the WFD MAC, gives
                // false.
                return b_returnStatus;
            }

        }

        // True even when fewer than three fields were present.
        return true;
    }

    /**
     * The header followed by the text "model/mac/encPwd" that byteStreamToClass reads.
     */
    @Override
    public byte[] getNFCByteArray() {
        // Unset fields become empty slots. Example: only a model "P" gives "P//", which reads back
        // as just the model because split drops the trailing empty fields.
        String content = text(m_ModelName) + "/" + text(m_WiFiMacAddress) + "/" + text(m_EncPwd);
        byte[] body = content.getBytes();
        // copyOf extends the header with zero bytes to the full length, and the body then
        // overwrites them.
        byte[] result = Arrays.copyOf(m_SamsungHeader, m_SamsungHeader.length + body.length);
        System.arraycopy(body, 0, result, m_SamsungHeader.length, body.length);
        return result;
    }

    private static String text(byte[] field) {
        return field == null ? "" : new String(field);
    }

    public void setModelName(String modelName) {
        m_ModelName = modelName.getBytes();
    }

    /**
     * Sets the Wi-Fi MAC address ("AA:BB:CC:DD:EE:FF") and the WFD MAC address derived from it.
     */
    public void setWiFiMacAddress(String macAddress) {
        m_WiFiMacAddress = macAddress.getBytes();
        // The WFD MAC is derived here at set time, as the parser does on read.
        m_WFDMacAddress = NFCUtils.flipWFDToWiFiMacAddress(macAddress).getBytes();
    }

    /**
     * Stores the Wi-Fi Direct PIN encrypted, as the record carries it.
     */
    public void setPin(String pin) throws Exception {
        // Stores the bytes from NFCUtils.getEncyptedByteArray, and getPin reverses them with
        // getDecryptedString.
        m_EncPwd = NFCUtils.getEncyptedByteArray(pin);
    }

    public String getModelName() {
        return m_ModelName == null ? null : new String(m_ModelName);
    }

    public String getWFDMacAddress() {
        return m_WFDMacAddress == null ? null : new String(m_WFDMacAddress);
    }

    /**
     * Unlike connectWFD, a decryption failure propagates to the caller here.
     */
    public String getPin() throws Exception {
        return NFCUtils.getDecryptedString(m_EncPwd);
    }

    public void connectWFD(Context _context, Messenger _replyTo) {
        try {

            // Needs the WFD MAC, model name and password already set by a parse or the setters. A
            // null field makes the String constructor throw, and the exception is only logged.
            String macAddress = new String(m_WFDMacAddress);
            String deviceName = new String(m_ModelName);
            String pin = NFCUtils.getDecryptedString(m_EncPwd);

            WFDConnect.connect(_context, deviceName, macAddress, pin, _replyTo);

        } catch (Exception e) {
            NFCLog.printStackTrace(e);
        }

    }

    @Override
    public RecordType getRecordtype() {
        return RecordType.MOBILE_PRINT_CONNECT;
    }

    @Override
    public String toString() {
        return "NFCMPConnectV1 [m_SamsungHeader=" + Arrays.toString(m_SamsungHeader) + ", m_ModelName="
                + Arrays.toString(m_ModelName) + ", m_WFDMacAddress=" + Arrays.toString(m_WFDMacAddress)
                + ", m_WiFiMacAddress=" + Arrays.toString(m_WiFiMacAddress) + ", m_EncPwd="
                + Arrays.toString(m_EncPwd) + "]";
    }
}
