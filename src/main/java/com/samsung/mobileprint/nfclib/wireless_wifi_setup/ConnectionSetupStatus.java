package com.samsung.mobileprint.nfclib.wireless_wifi_setup;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Progress of a Wi-Fi setup applied to the printer (reply to the ESC $ F3 command), read once from
 * its XML in the constructor, in the format of PrinterConnectionStatus: each element gives its value
 * in the "current" attribute. LINK_STATUS gives the setup stage, ERROR_CODE the failure reason.
 */
public class ConnectionSetupStatus {
	private LinkStatusAdvType mLinkStatus;
	private ErrorCodeType mErrorCode;
	private String mSSID;
	private String mIPAddress;

	public ConnectionSetupStatus(String xmlData)
	{
		// A bad document leaves the fields unset instead of throwing, as PrinterConnectionStatus does.
		try
		{
			SAXParser sp = SAXParserFactory.newInstance().newSAXParser();
			XMLReader xr = sp.getXMLReader();
			try
			{
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}
			catch (SAXException ignored)
			{
			}
			xr.setContentHandler(new XMLHandler());
			InputSource inStream = new InputSource();
			inStream.setCharacterStream(new StringReader(xmlData));
			xr.parse(inStream);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private class XMLHandler extends DefaultHandler
	{
		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes)
				throws SAXException
		{
			String name = localName.length() > 0 ? localName : qName;
			if (name.equalsIgnoreCase("LINK_STATUS"))
			{
				mLinkStatus = LinkStatusAdvType.forValue(attributes.getValue("current"));
			}
			else if (name.equalsIgnoreCase("ERROR_CODE"))
			{
				mErrorCode = ErrorCodeType.forValue(attributes.getValue("current"));
			}
			else if (name.equalsIgnoreCase("SSID"))
			{
				mSSID = attributes.getValue("current");
			}
			else if (name.equalsIgnoreCase("IPADDRESS"))
			{
				mIPAddress = attributes.getValue("current");
			}
		}
	}

	public LinkStatusAdvType getLinkStatus() {
		return mLinkStatus;
	}

	public ErrorCodeType getErrorCode() {
		return mErrorCode;
	}

	public String getSSID() {
		return mSSID;
	}

	public String getIPAddress() {
		return mIPAddress;
	}

	@Override
	public String toString() {
		return "ConnectionSetupStatus [LinkStatus=" + mLinkStatus + ", ErrorCode=" + mErrorCode + ", SSID=" + mSSID
				+ ", IPAddress=" + mIPAddress + "]";
	}
}
