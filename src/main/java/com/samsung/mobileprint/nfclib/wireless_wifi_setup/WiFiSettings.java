package com.samsung.mobileprint.nfclib.wireless_wifi_setup;

import android.util.Xml;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * Settings to be sent to the printer. makeXMLData turns them into one INFORMATION block.
 */
public class WiFiSettings {

	/** SSID. */
	private String mSSID;
	/** Operation mode. */
	private OperationModeType mOperationMode;
	/** Channel. */
	private String mChannel;
	/** Security. */
	private WiFiSecurityType mSecurity;
	/** Encryption. */
	private WiFiEncryptionType mEncryption;
	/** WEP Key index. */
	private String mWEPKeyIndex;
	/** WEP key. */
	private String mWEPKey = "";
	/** WPA key. */
	private String mWPAKey = "";
	/** Authentication Type. */
	private AuthenticationType mAuthenticationType;
	/** IP address. */
	private String mIPAddress = "";
	/** Subnet mask. */
	private String mSubnetMask = "";
	/** Gateway value. */
	private String mGateway = "";
	/** IP setting type. */
	private IPSettingType mIPSettingType;
	/** Self network flag. */
	private boolean mSelfNetwork = true;

	public WiFiSettings() {
		// Just keep the constructor empty
	}

	/**
	 * Copies the scan fields. Keys and IP fields keep their defaults, IP setting is set to DHCP
	 * and self network is set to on.
	 */
	public WiFiSettings(final WiFiAPInfo wiFiApInfo) {
		this.mSSID = wiFiApInfo.getSSID();
		this.mOperationMode = wiFiApInfo.getOperationModeType();
		this.mChannel = wiFiApInfo.getChannel();
		this.mSecurity = wiFiApInfo.getSecurity();
		this.mEncryption = wiFiApInfo.getEncryption();
		this.mWEPKeyIndex = wiFiApInfo.getWEPKeyIndex();
		this.mAuthenticationType = wiFiApInfo.getAuthenticationType();
		this.mIPSettingType = IPSettingType.DHCP;
		this.mSelfNetwork = true;
	}

	/**
	 * Generate XML string from parameters.
	 * 
	 * @return XML string
	 */
	public String makeXMLData() {
		// Builds ROOT, then PRINTERSETTINGSINFO, then INFORMATION. Returns null on any failure,
		// including a null operation mode, security, encryption or IP setting type.
		XmlSerializer wiFIXmlSerializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			wiFIXmlSerializer.setOutput(writer);
			// The document is declared as UTF-8 and standalone.
			wiFIXmlSerializer.startDocument("UTF-8", true);

			wiFIXmlSerializer.startTag("",
					WWSStaticValues.ROOT);

			wiFIXmlSerializer.startTag("",
					WWSStaticValues.SETTINGS_INFO);

			wiFIXmlSerializer.startTag("",
					WWSStaticValues.INFORMATION);

			// SSID
			wiFIXmlSerializer.startTag("",
					WWSStaticValues.SSID);
			// A null SSID or channel can make the serializer throw, and then the method returns
			// null.
			wiFIXmlSerializer.attribute("",
					WWSStaticValues.current, mSSID);
			wiFIXmlSerializer.endTag("", WWSStaticValues.SSID);

			// Operation mode
			wiFIXmlSerializer.startTag("",
					WWSStaticValues.OPMODE);
			// These enum fields are not null checked, so a null value throws and the method
			// returns null.
			wiFIXmlSerializer.attribute("",
					WWSStaticValues.current, mOperationMode.getOperationModeTypeValue());
			wiFIXmlSerializer.endTag("", WWSStaticValues.OPMODE);

			// Channel
			wiFIXmlSerializer.startTag("",
					WWSStaticValues.CHANNEL);
			wiFIXmlSerializer.attribute("",
					WWSStaticValues.current, mChannel);
			wiFIXmlSerializer.endTag("",
					WWSStaticValues.CHANNEL);

			// Security
			wiFIXmlSerializer.startTag("",
					WWSStaticValues.SECURITY);
			wiFIXmlSerializer.attribute("",
					WWSStaticValues.current, mSecurity.getWiFiSecurityTypeTypeValue());
			wiFIXmlSerializer.endTag("",
					WWSStaticValues.SECURITY);

			// Encryption
			wiFIXmlSerializer.startTag("",
					WWSStaticValues.ENCRYPTION);
			wiFIXmlSerializer.attribute("",
					WWSStaticValues.current, mEncryption.getWiFiEncryptionTypeValue());
			wiFIXmlSerializer.endTag("",
					WWSStaticValues.ENCRYPTION);

			// WEP security
			if (mSecurity == WiFiSecurityType.WEP) {
				// WEP key index
				wiFIXmlSerializer.startTag("",
						WWSStaticValues.WEP_KEY_INDEX);
				wiFIXmlSerializer.attribute("",
						WWSStaticValues.current, mWEPKeyIndex);
				wiFIXmlSerializer.endTag("",
						WWSStaticValues.WEP_KEY_INDEX);

				// WEP key
				wiFIXmlSerializer.startTag("",
						WWSStaticValues.WEP_KEY);
				wiFIXmlSerializer.attribute("",
						WWSStaticValues.current, mWEPKey);
				wiFIXmlSerializer.endTag("",
						WWSStaticValues.WEP_KEY);
			}

			// The WPA key is written for all four WPA kinds, the enterprise ones included.
			if (mSecurity == WiFiSecurityType.WPA
					|| mSecurity == WiFiSecurityType.WPA2
					|| mSecurity == WiFiSecurityType.WPA_ENTERPRISE
					|| mSecurity == WiFiSecurityType.WPA2_ENTERPRISE) {
				// WPA key
				wiFIXmlSerializer.startTag("",
						WWSStaticValues.WPA_KEY);
				wiFIXmlSerializer.attribute("",
						WWSStaticValues.current, mWPAKey);
				wiFIXmlSerializer.endTag("",
						WWSStaticValues.WPA_KEY);
			}

			// Authentication
			if (mAuthenticationType != null) {
				wiFIXmlSerializer.startTag("",
						WWSStaticValues.AUTH);
				wiFIXmlSerializer.attribute("",
						WWSStaticValues.current, mAuthenticationType.getAuthenticationTypeValue());
				wiFIXmlSerializer.endTag("",
						WWSStaticValues.AUTH);
			}

			// IP values
			if (mIPSettingType == IPSettingType.STATIC) {
				// IPAdress
				wiFIXmlSerializer.startTag("",
						WWSStaticValues.IPADDRESS);
				wiFIXmlSerializer.attribute("",
						WWSStaticValues.current, mIPAddress);
				wiFIXmlSerializer.endTag("",
						WWSStaticValues.IPADDRESS);

				// Subnet
				wiFIXmlSerializer.startTag("",
						WWSStaticValues.SUBNET);
				wiFIXmlSerializer.attribute("",
						WWSStaticValues.current, mSubnetMask);
				wiFIXmlSerializer.endTag("",
						WWSStaticValues.SUBNET);

				// Gateway
				wiFIXmlSerializer.startTag("",
						WWSStaticValues.GATEWAY);
				wiFIXmlSerializer.attribute("",
						WWSStaticValues.current, mGateway);
				wiFIXmlSerializer.endTag("",
						WWSStaticValues.GATEWAY);
			}

			// IP setting type
			wiFIXmlSerializer.startTag("",
					WWSStaticValues.IPSETTINGTYPE);
			wiFIXmlSerializer.attribute("",
					WWSStaticValues.current, mIPSettingType.getIPSettingTypeValue());
			wiFIXmlSerializer.endTag("",
					WWSStaticValues.IPSETTINGTYPE);

			// Self
			wiFIXmlSerializer.startTag("",
					WWSStaticValues.SELF);
			// Written as ON or OFF.
			wiFIXmlSerializer.attribute("",
					WWSStaticValues.current, mSelfNetwork ? "ON"
							: "OFF");
			wiFIXmlSerializer.endTag("", WWSStaticValues.SELF);

			// Information
			wiFIXmlSerializer.endTag("",
					WWSStaticValues.INFORMATION);

			// Settings_Info
			wiFIXmlSerializer.endTag("",
					WWSStaticValues.SETTINGS_INFO);

			// Root
			wiFIXmlSerializer.endTag("", WWSStaticValues.ROOT);

			wiFIXmlSerializer.endDocument();

			// Returned inside the try block, so the null below is reached only after an exception.
			return writer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Return SSID.
	 * 
	 * @return The SSID as String object.
	 */
	public String getSSID() {
		return mSSID;
	}

	/**
	 * Set ssid name.
	 * 
	 * @param ssid
	 *            .
	 */
	public void setSSID(String ssid) {
		mSSID = ssid;
	}

	/**
	 * Return operation mode.
	 * 
	 * @return The operationMode.
	 */
	public OperationModeType getOperationMode() {
		return mOperationMode;
	}

	/**
	 * set operation mode.
	 * 
	 * @param operationMode
	 *            The operationMode to set.
	 */
	public void setOperationMode(OperationModeType operationMode) {
		mOperationMode = operationMode;
	}

	/**
	 * Return channel.
	 * 
	 * @return The channel.
	 */
	public String getChannel() {
		return mChannel;
	}

	/**
	 * Set channel.
	 * 
	 * @param channel
	 */
	public void setChannel(String channel) {
		mChannel = channel;
	}

	/**
	 * Return security mode.
	 * 
	 * @return The security mode.
	 */
	public WiFiSecurityType getSecurity() {
		return mSecurity;
	}

	/**
	 * Set security type.
	 * 
	 * @param security
	 *            The security.
	 */
	public void setSecurity(WiFiSecurityType security) {
		mSecurity = security;
	}

	/**
	 * Return encryption value.
	 * 
	 * @return The encryption.
	 */
	public WiFiEncryptionType getEncryption() {
		return mEncryption;
	}

	/**
	 * Set encryption.
	 * 
	 * @param encryption
	 *            The encryption to set.
	 */
	public void setEncryption(WiFiEncryptionType encryption) {
		mEncryption = encryption;
	}

	/**
	 * Return WEP key index.
	 * 
	 * @return The WEP key index.
	 */
	public String getWEPKeyIndex() {
		return mWEPKeyIndex;
	}

	/**
	 * Set WEP key index.
	 * 
	 * @param wepKeyIndex
	 *            The WEP key index.
	 */
	public void setWEPKeyIndex(String wepKeyIndex) {
		mWEPKeyIndex = wepKeyIndex;
	}

	/**
	 * Return WEP key.
	 * 
	 * @return The WEP key.
	 */
	public String getWEPKey() {
		return mWEPKey;
	}

	/**
	 * Set WEP key.
	 * 
	 * @param wepKey
	 *            The WEP key.
	 */
	public void setWEPKey(String wepKey) {
		mWEPKey = wepKey;
	}

	/**
	 * Return WPA key.
	 * 
	 * @return The WPA key.
	 */
	public String getWPAKey() {
		return mWPAKey;
	}

	/**
	 * Set WPA key.
	 * 
	 * @param wpaKey
	 *            The WPA key.
	 */
	public void setWPAKey(String wpaKey) {
		mWPAKey = wpaKey;
	}

	/**
	 * Return AuthenticationType.
	 * 
	 * @return The AuthenticationType.
	 */
	public AuthenticationType getAuthenticationType() {
		return mAuthenticationType;
	}

	/**
	 * Set authentication type.
	 * 
	 * @param authenticationType
	 *            The AuthenticationType.
	 */
	public void setAuthenticationType(AuthenticationType authenticationType) {
		mAuthenticationType = authenticationType;
	}

	/**
	 * Return IP address.
	 * 
	 * @return The IP address as String.
	 */
	public String getIPAddress() {
		return mIPAddress;
	}

	/**
	 * Set IP address.
	 * 
	 * @param ipAddress
	 *            The IP address.
	 */
	public void setIPAddress(String ipAddress) {
		mIPAddress = ipAddress;
	}

	/**
	 * Return subnet mask.
	 * 
	 * @return The subnetMask.
	 */
	public String getSubnetMask() {
		return mSubnetMask;
	}

	/**
	 * set subnet mask.
	 * 
	 * @param subnetMask
	 *            The subnetMask to set.
	 */
	public void setSubnetMask(String subnetMask) {
		mSubnetMask = subnetMask;
	}

	/**
	 * Return gateway.
	 * 
	 * @return The gateway.
	 */
	public String getGateway() {
		return mGateway;
	}

	/**
	 * set gateway.
	 * 
	 * @param gateway
	 *            The gateway to set.
	 */
	public void setGateway(String gateway) {
		mGateway = gateway;
	}

	/**
	 * Return IP setting type.
	 * 
	 * @return The IPSettingType.
	 */
	public IPSettingType getIPSettingType() {
		return mIPSettingType;
	}

	/**
	 * Set IPSettingType.
	 * 
	 * @param ipSettingType
	 *            The ipSettingType to set.
	 */
	public void setIPSettingType(IPSettingType ipSettingType) {
		mIPSettingType = ipSettingType;
	}

	/**
	 * Return mSelfNetwork value.
	 * 
	 * @return The mSelfNetwork.
	 */
	public boolean ismSelfNetwork() {
		// The getter name keeps the field prefix as it stands.
		return mSelfNetwork;
	}

	/**
	 * Set mSelfNetwork.
	 * 
	 * @param selfNetwork
	 *            The mSelfNetwork.
	 */
	public void setSelfNetwork(boolean selfNetwork) {
		mSelfNetwork = selfNetwork;
	}
}
