/*
 * Holds a version 3 Mobile Print connection record whose body after the 4-byte header is
 * slash-separated text. byteStreamToClass splits that text into model name, Wi-Fi MAC, encrypted
 * password and network MAC, and derives the WFD MAC from the Wi-Fi MAC. getNFCByteArray joins the
 * same four fields back together. connectWFD passes the WFD MAC, model name and decrypted password
 * to WFDConnect.
 */
package com.samsung.mobileprint.nfclib.mp_ver3;

import android.content.Context;
import android.os.Messenger;

import com.samsung.mobileprint.nfclib.INFCRecord;
import com.samsung.mobileprint.nfclib.NFCLog;
import com.samsung.mobileprint.nfclib.RecordType;
import com.samsung.mobileprint.nfclib.utils.NFCUtils;
import com.samsung.mobileprint.nfclib.wfdconnect.WFDConnect;

import java.util.Arrays;

/**
 * Record layout: 4-byte header followed by a "/"-separated text payload of
 * model name, Wi-Fi MAC address, encrypted password and network MAC address.
 */

public class NFCMPConnectV3 implements INFCRecord{

    /**
     * Replaced by each createRecordFromByteArray call.
     */
    private static NFCMPConnectV3 m_NFCMPConnectV3 = null;
    private byte[] m_SamsungHeader = {0x00, 0x00, 0x00, 0x00};

    private byte[] m_ModelName;

    /**
     * Never read from the payload; it is set only from the Wi-Fi MAC during parsing, so it stays
     * null when that value has five or fewer characters.
     */
    private byte[] m_WFDMacAddress;
    private byte[] m_WiFiMacAddress;
    private byte[] m_NetMacAddress;

    private byte[] m_EncPwd;

    @Override
    public String toString() {
        return "NFCMPConnectV3 [m_SamsungHeader="
                + Arrays.toString(m_SamsungHeader)
                + ", m_ModelName="
                + Arrays.toString(m_ModelName)
                + ", m_WFDMacAddress="
                + Arrays.toString(m_WFDMacAddress)
                + ", m_WiFiMacAddress="
                + Arrays.toString(m_WiFiMacAddress)
                + ", m_NetMacAddress="
                + Arrays.toString(m_NetMacAddress)
				+ ", m_EncPwd="
                + Arrays.toString(m_EncPwd) + "]";
    }

    private NFCMPConnectV3()
    {

    }

    public static NFCMPConnectV3 createRecordFromByteArray(byte[] bytes)
    {
        m_NFCMPConnectV3 = new NFCMPConnectV3();
        // The parse result is not checked, so the record is returned even when parsing stopped
        // early, holding whatever fields were set.
        m_NFCMPConnectV3.byteStreamToClass(bytes);
        return m_NFCMPConnectV3;
    }


    public boolean byteStreamToClass(byte[] buffer) {
        boolean boolResult = false;

        // This copy sits outside the try, so a buffer shorter than four bytes throws
        // IndexOutOfBoundsException to the caller.
        System.arraycopy(buffer, 0, m_SamsungHeader, 0,
                m_SamsungHeader.length);
        byte[] temp_buffer = Arrays.copyOfRange(buffer, 4, buffer.length);

        if (temp_buffer != null){
            try {
                // Decoded with the platform default charset, the same one getNFCByteArray uses to
                // encode.
                String buffer_data = new String(temp_buffer);

                // String.split drops trailing empty strings, so "Model/aa/pw//" yields three
                // elements and the network MAC stays null. A '/' inside a value shifts every later
                // field, and elements after the fourth are ignored.
                String[] elements = buffer_data.split("/");
                int i = 0;
                for (String element : elements){
                    if (i == 0) {
                        m_ModelName = element.getBytes();
                    }
                    else if (i == 1) {
                        m_WiFiMacAddress = element.getBytes();
                        // Derive the WFD MAC address from the Wi-Fi MAC address
                        if (element != null && element.length() > 5){
                            // Only values longer than five characters are converted, through
                            // NFCUtils.flipWFDToWiFiMacAddress.
                            String m_WFDmac = NFCUtils.flipWFDToWiFiMacAddress(element);
                            m_WFDMacAddress = m_WFDmac.getBytes();
                        }
                    }else if (i == 2){
                        m_EncPwd = element.getBytes();
                    }
                    else if (i == 3) {
                        m_NetMacAddress = element.getBytes();
                    }
                    i++;
                }
            } catch (Exception e) {
                return boolResult;
            }
        }
        // Also reached when the text is empty, leaving every text field null.
        boolResult = true;
        return boolResult;
    }

    /**
     * The header followed by the text "model/wifiMac/encPwd/netMac" that byteStreamToClass reads.
     */
    @Override
    public byte[] getNFCByteArray() {
        StringBuilder content = new StringBuilder();
        // Null fields become empty text between separators, so a record with only the model name
        // "M" writes "M///". The WFD MAC is not written because parsing recomputes it.
        byte[][] fields = { m_ModelName, m_WiFiMacAddress, m_EncPwd, m_NetMacAddress };
        for (int i = 0; i < fields.length; i++) {
            if (i > 0) {
                content.append('/');
            }
            if (fields[i] != null) {
                content.append(new String(fields[i]));
            }
        }
        byte[] body = content.toString().getBytes();
        byte[] result = Arrays.copyOf(m_SamsungHeader, m_SamsungHeader.length + body.length);
        System.arraycopy(body, 0, result, m_SamsungHeader.length, body.length);
        return result;
    }

    public void connectWFD(Context context, Messenger handler)
    {
        try
        {
            // Any exception, including a field left null because parsing never set it, is logged
            // and no connection is attempted.
            String mac = new String(m_WFDMacAddress);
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
