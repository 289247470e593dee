/*
 * Reads a Wi-Fi Direct hand-over select message from NFC and uses it to start a Wi-Fi Direct
 * connection. createRecordFromByteArray parses the message with Android's NdefMessage. An
 * external-type record supplies the header. Each MIME media record goes to parseCarrierConfig,
 * which fills the model name, public key hash, password id, password, UUID, P2P device address and
 * country from the attributes it recognises. connectWFD turns the stored address, model name and
 * hex-encoded password into text and hands them to WFDConnect.connect, so it needs a parsed model
 * name first. The inner classes hold default byte layouts for the records of such a message.
 */
package com.samsung.mobileprint.nfclib.hs;

import android.content.Context;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.os.Messenger;

import com.samsung.mobileprint.nfclib.INFCRecord;
import com.samsung.mobileprint.nfclib.NFCLog;
import com.samsung.mobileprint.nfclib.RecordType;
import com.samsung.mobileprint.nfclib.utils.NFCUtils;
import com.samsung.mobileprint.nfclib.wfdconnect.WFDConnect;

import org.apache.commons.codec.binary.Hex;

import java.util.Arrays;

public class NFCHandOverSelect implements INFCRecord {

    /**
     * Holds the instance from the latest createRecordFromByteArray call.
     */
    private static NFCHandOverSelect m_NFCHandOverSelect = null;

    private byte[] m_SamsungHeader = { 0, 0, 0, 0 };

    /**
     * Six zero bytes until a P2P device-info attribute of at least 6 bytes supplies the address.
     */
    private byte[] m_GWFDMacAddress = { 0, 0, 0, 0, 0, 0 };

    /**
     * Its 20-byte length, together with the 2-byte m_GPwdID, sets where parseCarrierConfig splits
     * the OOB device password value.
     */
    private byte[] m_GPublicKey = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

    private byte[] m_GPwdID = { 0, 0 };

    /**
     * Replaced by whatever follows the first 22 bytes of the OOB value, so after parsing its
     * length is not fixed at 16.
     */
    private byte[] m_GPwd = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

    /**
     * Stays null until an attribute of type 0x1023 is read, and connectWFD fails while it is null.
     */
    private byte[] m_GModelName;

    /**
     * Replaced only by a UUID attribute of exactly 16 bytes.
     */
    private byte[] m_GUUID = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

    private byte[] m_GCOUNTRY = { 0, 0, 0 };

    private HSRecord hsRecord = new HSRecord();

    private WiFiP2PCarrierConfigRecord carrierConfigRec = new WiFiP2PCarrierConfigRecord();

    private CurrentNWRecord currNWRec = new CurrentNWRecord();

    private NetworkIdentityRecord nwIdentityRec = new NetworkIdentityRecord();

    private VerbRecord verbRec = new VerbRecord();

    private DeviceInfoRec deviceInfoRec = new DeviceInfoRec();

    /**
     * Default fields of the hand-over select record: version, flags, type "ac", one carrier data
     * reference and three auxiliary references.
     */
    private class HSRecord {
        byte[] m_Header = { 0, 0, 0, 0, 0 };
        byte[] m_Version = { 0x12 };
        byte[] m_Flag = { 0x1 };
        byte[] m_Type_Length = { 0x2 };
        byte[] m_Payload_Length = { 0 }; // need to calculate
        byte[] m_Type = { 0x61, 0x63 };
        
        byte[] m_Carrier_Flag = {0x1};
        byte[] m_Carrier_Data_Reference_Length = {0x1};
        byte[] m_Carrier_Data_Reference_Value = {0x0};
        
        byte[] m_Auxiliary_Data_Reference_Count = {0x3};
        byte[] m_Auxiliary_Data_Reference_Length1 = {0x1};
        byte[] m_Auxiliary_Data_Reference_Value1 = {0x41}; //A
        byte[] m_Auxiliary_Data_Reference_Length2 = {0x1};
        byte[] m_Auxiliary_Data_Reference_Value2 = {0x42}; //B
        byte[] m_Auxiliary_Data_Reference_Length3 = {0x1};
        byte[] m_Auxiliary_Data_Reference_Value3 = {0x43}; //C
    }

    /**
     * Default layout of the carrier configuration in the shape parseCarrierConfig reads. WSC
     * attributes use a 2-byte type and 2-byte length, P2P attributes a 1-byte id and 2-byte
     * length, and the types 0x1023, 0x102c and 0x1047 match the ones it looks for.
     */
    private class WiFiP2PCarrierConfigRecord {
        byte[] m_Header = { 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0,
                0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0 };
        
        //1. Manufacturer attribute
        byte[] m_Length_WSC_Attrib = { 0x0, 0x0 }; //need to calculate
        byte[] m_Manufacturer = { 0x10, 0x21 };
        /**
         * The length 7 matches the seven characters of the manufacturer text below.
         */
        byte[] m_ManufacturerLength = { 0x0, 0x7 };
        byte[] m_ManufacturerValue = new String("Acmecom").getBytes();
        
        //2. Model name attribute
        byte[] m_ModelName = { 0x10, 0x23 };
        byte[] m_ModelNameLength = { 0x0, 0x0 }; //need to calculate
        
        //3. OOB Device Password attribute
        byte[] m_OOB_DevicePassword = {0x10, 0x2c}; 
        byte[] m_OOB_DevicePasswordLength = { 0x0, 42 };//need to calculate
        
                /**
                 * The three parts of the OOB device password value, 20, 2 and 16 bytes, in the
                 * order parseCarrierConfig splits them.
                 */
                byte[] m_PublicKeyHash = { 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0 };
                byte[] m_DevicePasswordID = { 0x0, 0x0};
                byte[] m_DevicePassword = { 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0 };
        
        //4. RF Bands Attribute
        byte[] m_RF_BandsType = {0x10, 0x3c};
        byte[] m_RF_BandsLength = {0x0, 0x1};
        byte[] m_RF_BandsValue = {0x1};
        
        //5. Serial Number
        byte[] m_SerialNumberType = {0x10, 0x42};
        byte[] m_SerialNumberLength = {0x0, 0x0}; //need to calculate
        
        //6. UUID-E
        byte[] m_UUID_EType = {0x10, 0x47};
        /**
         * 0x10 is 16, the byte count of m_UUIDValue.
         */
        byte[] m_UUIDLength = {0x0, 0x10};
        byte[] m_UUIDValue = { 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0};
        
        //7. WFA Vendor Extension
        byte[] m_WFA_VendorExtension = {0x10, 0x49};
        byte[] m_WFA_VendorExtensionIDCodeLength = {0x0, 0x3};
        byte[] m_WFA_VendorExtensionIDCode = {0x0, 0x37, 0x2a};
        byte[] m_WFA_VendorExtensionVersion = {0x0}; //need to calculate
        byte[] m_WFA_VendorExtensionVersionLength = {0x1};
        byte[] m_WFA_VendorExtensionVersionValue = {0x20};
        

        //8. P2P Attributes
        byte[] m_LengthP2PAttributes = {0x0, 0x0}; //need to calculate
        
                    //##P2P Capability Attribute
                    byte[] m_P2PCapability = {0x2};
                    /**
                     * Length 2 covers the device and group capability bitmap bytes that follow.
                     */
                    byte[] m_P2PCapabilityLength = {0x0, 0x2};
                    byte[] m_DeviceCapabilityBitmap = {0x4};
                    byte[] m_GroupCapabilityBitmap = {0x41};
        
                    //##Device Information Attribute
                    byte[] m_P2PDeviceInfo = {0xd};
                    byte[] m_P2PDeviceInfoLength = {0x0, 0x0}; //need to calculate
                    byte[] m_P2PDeviceAddress = {0x0, 0x0, 0x0, 0x0, 0x0, 0x0};
                    byte[] m_ConfigMethods = {0x0, 0x62};
                    byte[] m_CategoryID = {0x0, 0x3};
                    byte[] m_OUI = {0x0, 0x50, (byte)0xf2, 0x4};
                    byte[] m_Sub_CategoryID = {0x0, 0x5};
                    byte[] m_SecondaryDeviceTypesNumber = {0x0, 0x0};
                        
                    byte[] m_DeviceNameType = {0x1, 0x11};
                    byte[] m_DeviceNameLength = {0x0, 0x0}; //need to calculate
                    
                    //##Group Owner Negotiation Channel Attribute
                    byte[] m_OOB_GroupOwnerNegotiationChannel = {0x13};
                    /**
                     * Length 6 covers the 3-byte country, the operating class, the channel number
                     * and the role indication.
                     */
                    byte[] m_OOB_GroupOwnerChannelLength = {0x0, 0x6};
                    byte[] m_OOB_GroupOwnerCountryString = {0x0, 0x0, 0x0};
                    byte[] m_OOB_GroupOwnerOperatingClass = {0x51};
                    
                    byte[] m_OOB_GroupOwnerChannelNumber = {0x0};//need to calculate
                    byte[] m_OOB_GroupOwnerRoleIndication = {0x2};
                    

                    //##Channel List Attribute
                    byte[] m_ChannelListType = {0xb};
                    byte[] m_ChannelListLength = {0x0, 0x0}; //need to calculate
                    byte[] m_ChannelListCountry = {0x0, 0x0, 0x0};
                    byte[] m_ChannelListOperatingClass = {0x51};
                    byte[] m_NumberOfChannel = {0x0};//need to calc based on "number of enteries"
                    
                    //##P2P Group ID
                    byte[] m_P2PGroupID = {0xf};
                    byte[] m_P2PGroupIDLength = {0x0, 0x0}; //need to calculate based on "variable len" 
                    byte[] m_P2PGroupDeviceAddress = {0x0, 0x0, 0x0, 0x0, 0x0, 0x0};
                    
    }

    private class CurrentNWRecord {
        byte[] m_currentNWRecord = { 2,2, 0,1, 0x43, 0x63, 0x31 }; 
    }

    /**
     * Default network identity: a MAC entry with type 5, length 6 and a six-byte value.
     */
    private class NetworkIdentityRecord {
        byte[] m_Header = { 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0 };
        byte[] m_VersionNumber = { 0x1, 0x0 };
        byte[] m_MACAddress = { 0x5 };
        byte[] m_MACLength = { 0x6 };
        byte[] m_MACValue = { 0x0, 0x0, 0x0, 0x0, 0x0, 0x0 }; // MAC address
    }

    private class VerbRecord {
        byte[] m_Header = {0,0,0,0,0,0};
        byte[] m_VersionNumber = {0x1};
        byte[] m_VerbID = {0x1};
        byte[] m_VerbType = {0x3};
        byte[] m_NoOfServiceTLV = {0x1};
        byte[] m_PrintingProtocol = {0x8, 0x0, 0x9, 0x1};
        /**
         * 0xd is 13, the byte length of the protocol text "v1;wfds-print".
         */
        byte[] m_ProtocolLength = {0xd};
        byte[] m_ProtocolValue = new String("v1;wfds-print").getBytes();
    }
    
    private class DeviceInfoRec {
        byte[] m_Header = {0,0,0,0,0,0};
        byte[] m_VersionNumber = {0x1};
        byte[] m_NoOfDeviceInfoTLV = {0x2};
        byte[] m_VerdorName = {0x1};
        /**
         * 7 matches the seven bytes of the vendor name text.
         */
        byte[] m_VerdorNameLength = {0x7}; 
        byte[] m_VerdorNameValue = new String("Acmecom").getBytes();
        byte[] m_ModelName = {0x2};
        byte[] m_ModelNameLength = {0x0};//need to calculate
    }

    private NFCHandOverSelect() {

    }

    /**
     * Parses a whole NDEF message (its bytes) that carries a hand-over select record. Each call
     * replaces the shared static instance; fields the message does not carry keep their defaults.
     */
    public static NFCHandOverSelect createRecordFromByteArray(byte[] ndefMessageBytes) {
        // The parse result is ignored, so a message with no carrier configuration still returns an
        // instance holding the defaults.
        m_NFCHandOverSelect = new NFCHandOverSelect();
        m_NFCHandOverSelect.byteStreamToClass(ndefMessageBytes);
        return m_NFCHandOverSelect;
    }

    /**
     * A new record with the default values, for writing.
     */
    public static NFCHandOverSelect createNewNFCMessage() {
        // Not stored in the static field, unlike a parsed record.
        return new NFCHandOverSelect();
    }

    /**
     * Reads the Samsung header of an external record and the Wi-Fi P2P carrier configuration of
     * the media-type records: a 2-byte length and the WSC attributes (2-byte type, 2-byte length),
     * then a 2-byte length and the P2P attributes (1-byte id, 2-byte length). Returns true when a
     * carrier configuration was read.
     */
    @Override
    public boolean byteStreamToClass(byte[] ndefbuff) {
        boolean carrierFound = false;
        try {
            // A malformed message makes this constructor throw. The exception is logged and the
            // method returns false.
            NdefMessage message = new NdefMessage(ndefbuff);
            // Every record is visited in order. A later external record overwrites the header, and
            // a later MIME record overwrites the values an earlier one set.
            for (NdefRecord record : message.getRecords()) {
                byte[] payload = record.getPayload();
                // The length check skips external payloads shorter than the 4-byte header instead
                // of letting arraycopy throw.
                if (record.getTnf() == NdefRecord.TNF_EXTERNAL_TYPE && payload.length >= m_SamsungHeader.length) {
                    System.arraycopy(payload, 0, m_SamsungHeader, 0, m_SamsungHeader.length);
                } else if (record.getTnf() == NdefRecord.TNF_MIME_MEDIA) {
                    // With |= a single parsed MIME record is enough for a true result.
                    carrierFound |= parseCarrierConfig(payload);
                }
            }
        } catch (Exception e) {
            NFCLog.printStackTrace(e);
        }
        return carrierFound;
    }

    private boolean parseCarrierConfig(byte[] payload) {
        if (payload.length < 2) {
            return false;
        }
        // Example: if the length read at offset 0 is 10, the WSC attributes span bytes 2 to 11 and
        // wscEnd is 12. Capping at the payload length stops a larger declared length from reading
        // past the array.
        int wscEnd = Math.min(payload.length, 2 + NFCUtils.getInt(payload, 0));
        int pos = 2;
        // At least 4 bytes must remain for an attribute's type and length.
        while (pos + 4 <= wscEnd) {
            int type = NFCUtils.getInt(payload, pos);
            int length = NFCUtils.getInt(payload, pos + 2);
            pos += 4;
            // A truncated attribute ends the WSC scan, and attributes read before it are kept.
            if (pos + length > wscEnd) {
                break;
            }
            byte[] value = Arrays.copyOfRange(payload, pos, pos + length);
            if (type == 0x1023) {
                m_GModelName = value;
            } else if (type == 0x102c && length > m_GPublicKey.length + m_GPwdID.length) {
                m_GPublicKey = Arrays.copyOfRange(value, 0, m_GPublicKey.length);
                m_GPwdID = Arrays.copyOfRange(value, m_GPublicKey.length, m_GPublicKey.length + m_GPwdID.length);
                m_GPwd = Arrays.copyOfRange(value, m_GPublicKey.length + m_GPwdID.length, length);
            } else if (type == 0x1047 && length == m_GUUID.length) {
                m_GUUID = value;
            }
            pos += length;
        }

        // The P2P section starts at the declared WSC end, even if the scan stopped early on a
        // truncated attribute.
        pos = wscEnd;
        if (pos + 2 <= payload.length) {
            // Same capping as for the WSC part, with a 2-byte length in front of the P2P
            // attributes.
            int p2pEnd = Math.min(payload.length, pos + 2 + NFCUtils.getInt(payload, pos));
            pos += 2;
            while (pos + 3 <= p2pEnd) {
                // Masking reads the id as unsigned, so ids 0x80 and above still compare correctly.
                int id = payload[pos] & 0xff;
                int length = NFCUtils.getInt(payload, pos + 1);
                pos += 3;
                if (pos + length > p2pEnd) {
                    break;
                }
                // Only the first 6 bytes of the device-info attribute, the P2P device address, are
                // kept.
                if (id == 0x0d && length >= m_GWFDMacAddress.length) {
                    m_GWFDMacAddress = Arrays.copyOfRange(payload, pos, pos + m_GWFDMacAddress.length);
                } else if (id == 0x13 && length >= m_GCOUNTRY.length) {
                    m_GCOUNTRY = Arrays.copyOfRange(payload, pos, pos + m_GCOUNTRY.length);
                }
                pos += length;
            }
        }
        // Returns true for any payload of at least 2 bytes, even when no attribute was recognised.
        return true;
    }
    
    public void connectWFD (Context _context, Messenger _replyTo){
        
        try{
            String macAddress = NFCUtils.ByteArrayToMacAddress(m_GWFDMacAddress);
            String deviceName = new String(m_GModelName);
            // The password bytes are read as hex text and decoded. Example: the text "3132"
            // becomes bytes 0x31 0x32, which is the PIN "12". Odd-length or non-hex text throws
            // and is only logged, so no connection starts.
            String pin = new String(Hex.decodeHex(new String(m_GPwd).toCharArray()));
                 
            WFDConnect.connect(_context, deviceName, macAddress, pin, _replyTo);
            
        }catch(Exception e){
            NFCLog.printStackTrace(e);
        }
        
    }

    @Override
    public RecordType getRecordtype() {
        return RecordType.HANDOVER_SELECT;
    }

}
