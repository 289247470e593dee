package com.samsung.mobileprint.nfclib.wireless_wifi_setup;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds WiFiAPInfo entries from the scan result XML. Each call fills and returns a new list, so
 * entries from earlier calls are not carried over.
 */
public class WiFiAPListParser {

	/** Ssid list. */
	private static ArrayList<WiFiAPInfo> mWiFiInfoList = new ArrayList<WiFiAPInfo>();

	/**
	 * Parser the xml doc to get all available(detected) access point
	 * 
	 * @param xml
	 *            String input XML doc
	 * @return list of available ssid's in network.
	 */
	public static ArrayList<WiFiAPInfo> getWiFiApList(String xml) {
		mWiFiInfoList = new ArrayList<WiFiAPInfo>();
		// Any parse or setup failure is only printed, and the call still returns the list with
		// whatever entries were added before the error.
		try {
			// get a handle to a new SAXParserFactory instance
			SAXParserFactory spf = SAXParserFactory.newInstance();

			// create a new SAXParser instance with spf object
			SAXParser sp = spf.newSAXParser();

			// A new handler per call resets the INFORMATION count, and entries go into the list
			// created for this call.
			XMLHandler myXMLHandler = new XMLHandler();

			// get a reference to the underlying XMLReader
			XMLReader xr = sp.getXMLReader();

			// do not resolve external entities
			try {
				// If the reader rejects these features the parse still goes ahead with the
				// reader's default entity handling.
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException ignored) {
				// feature not supported by this reader
			}

			xr.setContentHandler(myXMLHandler);

			InputSource inStream = new InputSource();
			inStream.setCharacterStream(new StringReader(xml));
			xr.parse(inStream);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// A new list instance is returned on every call, holding only entries from this call.
		return mWiFiInfoList;
	}

	/**
	 * Class XMLHandler extends DefaultHandler.
	 */
	private static class XMLHandler extends DefaultHandler {

		/** Information tag count. */
		int informationTagCount = 0;
		/** Current access point info. */
		WiFiAPInfo wiFiAPInfo = null;

		/**
		 * Process at start element.
		 * 
		 * @param uri
		 * @param localName
		 * @param qName
		 * @param attributes
		 */
		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {

			// Tag names are compared without regard to case. The first INFORMATION element is
			// skipped; each INFORMATION after it starts a new access point entry. localName is
			// empty when the parser is not namespace aware; the qName is used then.
			localName = localName.length() > 0 ? localName : qName;
			if (localName.equalsIgnoreCase(WWSStaticValues.INFORMATION)) {
				informationTagCount++;
				if (informationTagCount > 1) {
					wiFiAPInfo = new WiFiAPInfo();
					mWiFiInfoList.add(wiFiAPInfo);
				}
			} else if (localName
					.equalsIgnoreCase(WWSStaticValues.SCANNED_LIST_NUM)) {
				// ignored
			} else {
				// Child tags count only after a second INFORMATION element exists, which keeps
				// wiFiAPInfo non-null when a setter is called.
				if (informationTagCount > 1
						&& localName.equalsIgnoreCase(WWSStaticValues.SSID)) {
					wiFiAPInfo.setSSID(attributes
							.getValue(WWSStaticValues.current));
				} else if (informationTagCount > 1
						&& localName.equalsIgnoreCase(WWSStaticValues.OPMODE)) {
					// forValue gives null for an unknown value or a missing attribute.
					wiFiAPInfo.setOperationModeType(OperationModeType
							.forValue(attributes
									.getValue(WWSStaticValues.current)));
				} else if (informationTagCount > 1
						&& localName
								.equalsIgnoreCase(WWSStaticValues.LINK_QUALITY)) {
					wiFiAPInfo.setLinkQualityType(LinkQualityType
							.forValue(attributes
									.getValue(WWSStaticValues.current)));
				} else if (informationTagCount > 1
						&& localName.equalsIgnoreCase(WWSStaticValues.CHANNEL)) {
					wiFiAPInfo.setChannel(attributes
							.getValue(WWSStaticValues.current));
				} else if (informationTagCount > 1
						&& localName.equalsIgnoreCase(WWSStaticValues.SECURITY)) {
					wiFiAPInfo.setSecurity(WiFiSecurityType
							.forValue(attributes
									.getValue(WWSStaticValues.current)));
				} else if (informationTagCount > 1
						&& localName
								.equalsIgnoreCase(WWSStaticValues.ENCRYPTION)) {
					wiFiAPInfo.setEncryption(WiFiEncryptionType
							.forValue(attributes
									.getValue(WWSStaticValues.current)));
				} else if (informationTagCount > 1
						&& localName
								.equalsIgnoreCase(WWSStaticValues.WEP_KEY_INDEX)) {
					wiFiAPInfo.setWEPKeyIndex(attributes
							.getValue(WWSStaticValues.current));
				} else if (informationTagCount > 1
						&& localName.equalsIgnoreCase(WWSStaticValues.AUTH)) {
					wiFiAPInfo.setAuthenticationType(AuthenticationType
							.forValue(attributes
									.getValue(WWSStaticValues.current)));
				}
			}
		}

		/**
		 * Process at end element.
		 * 
		 * @param uri
		 * @param localName
		 * @param qName
		 */
		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {

		}

		/**
		 * Process characters.
		 * 
		 * @param ch
		 * @param start
		 * @param length
		 */
		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
		}
	}
}
