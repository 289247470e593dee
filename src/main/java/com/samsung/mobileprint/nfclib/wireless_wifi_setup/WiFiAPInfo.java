package com.samsung.mobileprint.nfclib.wireless_wifi_setup;

/**
 * One access point entry read from the scan list XML. Enum fields hold null when the "current"
 * value matched no known value.
 */
public class WiFiAPInfo {
	/** Ssid. */
	private String mSSID;
	/** Operation mode. */
	private OperationModeType mOperationModeType;
	/** Link quality. */
	private LinkQualityType mLinkQualityType;
	/** Channel. */
	private String mChannel;
	/** Security. */
	private WiFiSecurityType mSecurity;
	/** Encryption. */
	private WiFiEncryptionType mEncryption;
	/** WEP key index. */
	private String mWEPKeyIndex;
	/** Authentication Type. */
	private AuthenticationType mAuthenticationType;

	/**
	 * Return ssid name.
	 * 
	 * @return ssid name.
	 */
	public String getSSID() {
		// Null if the SSID element was missing or had no "current" attribute.
		return mSSID;
	}

	/**
	 * Set ssid name.
	 * 
	 * @param ssid
	 *            name.
	 */
	public void setSSID(String ssid) {
		this.mSSID = ssid;
	}

	/**
	 * Return operation mode.
	 * 
	 * @return OperationModeType value.
	 */
	public OperationModeType getOperationModeType() {
		return mOperationModeType;
	}

	/**
	 * Set operation mode.
	 * 
	 * @param operationMode
	 *            value(OperationModeType).
	 */
	public void setOperationModeType(OperationModeType operationMode) {
		this.mOperationModeType = operationMode;
	}

	/**
	 * Return link quality.
	 * 
	 * @return LinkQualityType.
	 */
	public LinkQualityType getLinkQualityType() {
		return mLinkQualityType;
	}

	/**
	 * Set link quality.
	 * 
	 * @param linkQualityType
	 *            value(LinkQualityType).
	 */
	public void setLinkQualityType(LinkQualityType linkQualityType) {
		this.mLinkQualityType = linkQualityType;
	}

	/**
	 * Return channel.
	 * 
	 * @return string.
	 */
	public String getChannel() {
		// Kept as the raw attribute text, not parsed into a number.
		return mChannel;
	}

	/**
	 * Set channel.
	 * 
	 * @param channel
	 *            values(String).
	 */
	public void setChannel(String channel) {
		this.mChannel = channel;
	}

	/**
	 * Return security.
	 * 
	 * @return WiFiSecurityType.
	 */
	public WiFiSecurityType getSecurity() {
		return mSecurity;
	}

	/**
	 * Set security.
	 * 
	 * @param security
	 *            value(WiFiSecurityType).
	 */
	public void setSecurity(WiFiSecurityType security) {
		this.mSecurity = security;
	}

	/**
	 * Return encryption.
	 * 
	 * @return WiFiEncryptionType.
	 */
	public WiFiEncryptionType getEncryption() {
		return mEncryption;
	}

	/**
	 * Set encryption.
	 * 
	 * @param encryption
	 *            value(WiFiEncryptionType).
	 */
	public void setEncryption(WiFiEncryptionType encryption) {
		this.mEncryption = encryption;
	}

	/**
	 * Return WEP key index.
	 * 
	 * @return WEP key index value.
	 */
	public String getWEPKeyIndex() {
		// Kept as the raw attribute text, not parsed into a number.
		return mWEPKeyIndex;
	}

	/**
	 * Set WEP key index.
	 * 
	 * @param wepKeyIndex
	 *            string value.
	 */
	public void setWEPKeyIndex(String wepKeyIndex) {
		this.mWEPKeyIndex = wepKeyIndex;
	}

	/**
	 * Return authentication type.
	 * 
	 * @return AuthenticationType.
	 */
	public AuthenticationType getAuthenticationType() {
		return mAuthenticationType;
	}

	/**
	 * Set authentication type.
	 * 
	 * @param authType
	 *            value(AuthenticationType).
	 */
	public void setAuthenticationType(AuthenticationType authType) {
		this.mAuthenticationType = authType;
	}

	/**
	 * Return WiFiAPInfo object string.
	 */
	@Override
	public String toString() {
		// The fields are printed as they stand; the enum fields show their constant names, or null
		// when unset.
		return "WiFiAPInfo [mSSID=" + mSSID + ", mOperationModeType="
				+ mOperationModeType + ", mLinkQualityType=" + mLinkQualityType
				+ ", mChannel=" + mChannel + ", mSecurity=" + mSecurity
				+ ", mEncryption=" + mEncryption + ", mWEPKeyIndex="
				+ mWEPKeyIndex + ", mAuthenticationType=" + mAuthenticationType
				+ "]";
	}
}
