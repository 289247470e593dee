/*
 * Holds the XML element names shared by the scan-list parser and the settings serializer.
 * WiFiAPListParser matches these names ignoring case, while WiFiSettings.makeXMLData writes them
 * exactly as spelled, each element carrying its value in a current attribute.
 */
package com.samsung.mobileprint.nfclib.wireless_wifi_setup;

public class WWSStaticValues {
	public static final String IPSETTINGTYPE = "IPSETTINGTYPE";
	public static final String IPADDRESS = "IPADDRESS";
	public static final String SUBNET = "SUBNET";
	public static final String GATEWAY = "GATEWAY";
	/**
	 * makeXMLData writes ON or OFF here from the self-network flag.
	 */
	public static final String SELF = "SELF";
	/**
	 * The parser skips the first INFORMATION element and starts a new WiFiAPInfo at each later
	 * one; makeXMLData writes one INFORMATION wrapping all settings.
	 */
	public static final String INFORMATION = "INFORMATION";
	public static final String ROOT = "ROOT";
	public static final String SSID = "SSID";
	public static final String OPMODE = "OPMODE";
	public static final String LINK_QUALITY = "LINK_QUALITY";
	public static final String CHANNEL = "CHANNEL";
	public static final String SECURITY = "SECURITY";
	public static final String ENCRYPTION = "ENCRYPTION";
	public static final String WEP_KEY_INDEX = "WEP_KEY_INDEX";
	public static final String WEP_KEY = "WEP_KEY";
	public static final String WPA_KEY = "WPA_KEY";
	public static final String AUTH = "AUTH";
	/**
	 * The tag written is PRINTERSETTINGSINFO, not the constant's name; makeXMLData nests it
	 * between ROOT and INFORMATION.
	 */
	public static final String SETTINGS_INFO = "PRINTERSETTINGSINFO";
	/**
	 * The parser matches this element and ignores it.
	 */
	public static final String SCANNED_LIST_NUM = "SCANNED_LIST_NUM";
	public static final String CAPABILITIES = "CAPABILITIES";
	public static final String LINK_STATUS = "LINK_STATUS";
	public static final String WPS_STATUS = "WPS_STATUS";
	public static final String ERROR_CODE = "ERROR_CODE";
	public static final String WIFIDIRECT = "WIFIDIRECT";
	public static final String HOST_NAME = "HOST_NAME";
	public static final String WWSCONFIRM_STATUS = "WWSCONFIRM_STATUS";
	public static final String CHANNEL_LIST = "CHANNEL_LIST";
	public static final String WIFI_DIRECT_SSID = "WIFI_DIRECT_SSID";
	public static final String WIFI_DIRECT_SSID_PREFIX = "WIFI_DIRECT_SSID_PREFIX";
	public static final String WPS_CONFIRM_NEEDED = "WPS_CONFIRM_NEEDED";
	public static final String WPS_CONFIRM_METHOD = "WPS_CONFIRM_METHOD";
	public static final String SECURITYKEY = "SECURITYKEY";
	public static final String WIRED_CONNECTED = "WIRED_CONNECTED";
	public static final String WSPVersion = "WSPVersion";
	public static final String LINK_STATUS_ADV = "LINK_STATUS_ADV";
	// Attribute
	public static final String current = "current";
}
