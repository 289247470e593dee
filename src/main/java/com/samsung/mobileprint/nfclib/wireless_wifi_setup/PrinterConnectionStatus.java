/*
 * Parses a printer's XML status report into typed fields once, in the constructor, and exposes
 * them through getters. The constructor hands the text to a SAX reader. On each element start, its
 * inner handler matches the element name ignoring case and copies the element's current attribute
 * into the outer object's field, converting enum-valued ones with forValue. Text content and end
 * tags are ignored. Fields whose element is absent stay null or false, a repeated element
 * overwrites the earlier value, and a parse error is printed and swallowed, leaving whatever was
 * set before it.
 */
package com.samsung.mobileprint.nfclib.wireless_wifi_setup;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class PrinterConnectionStatus {
	private String mWSPVersion;
	/**
	 * Null when LINK_STATUS is absent or its value matches no LinkStatusType string.
	 */
	private LinkStatusType mLinkStatus;
	private String mSSID;
	private OperationModeType mOperationMode;
	private LinkQualityType mQualityType;
	private String mChannel;
	private String mChannelList;
	private String mHostName;
	private String mIPAddress;
	private String mSubnetMask;
	private String mGateway;
	private IPSettingType mIPSettingType;
	/**
	 * False unless a WIFIDIRECT element says on, in any case.
	 */
	private boolean mIsWiFiDirectOn;
	private String mWiFIDirectSSID;
	private String mWiFiDirectSSIDPrefix;
	private String mWiFiDirectKey;
	/**
	 * Stays false when the report has no WIRED_CONNECTED element.
	 */
	private boolean mIsWiredCableConnected;
	private String mCapabilities;
	private boolean mIsWPSConfirmNeeded;
	private WPSConfirmMethodType mWPSConfirmMethodType;
 

	/**
	 * All parsing happens here and nothing re-parses later, so a new report needs a new object.
	 * Any exception, including one from a null xmlData, is caught, so parsing failures never
	 * escape the constructor.
	 */
	public PrinterConnectionStatus(String xmlData)
	{
          try 
          {
        	  /* Get a SAXParser from the SAXPArserFactory. */
        	  SAXParserFactory spf = SAXParserFactory.newInstance();
        	  SAXParser sp = spf.newSAXParser();

        	  /* Get the XMLReader of the SAXParser we created. */
        	  XMLReader xr = sp.getXMLReader();

        	  /* Do not resolve external entities; ignored if the reader does not support it. */
        	  try
        	  {
        		  // These standard SAX feature names turn off inclusion of external general and
        		  // parameter entities. A reader that rejects them throws SAXException, which is
        		  // swallowed so parsing continues with the reader's defaults.
        		  xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
        		  xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        	  }
        	  catch (SAXException ignored)
        	  {
        	  }

        	  /* Create a new ContentHandler, send it to the parser. */
        	  XMLHandler myXMLHandler = new XMLHandler();
        	  // The handler is an inner class, so its callbacks write straight into this object's
        	  // fields during the parse.
        	  xr.setContentHandler(myXMLHandler);

        	  /* Create a new InputSource with the XML data. */
        	  InputSource inStream =  new InputSource();
        	  // Input is supplied as characters from the in-memory string, so the parser decodes
        	  // no bytes.
        	  inStream.setCharacterStream(new StringReader(xmlData));

        	  /* Parse the XML data from the prepared StringReader. */
        	  xr.parse(inStream);
          }
          catch (Exception e)
          {
        	  // Parsing stops at the first error. Fields set before it keep their values and the
        	  // rest keep their defaults.
        	  e.printStackTrace();
          } 	
          
     }

	/**
	 * Holds no state of its own; every value it finds goes into the enclosing object, and only
	 * start tags carry data.
	 */
	private class XMLHandler extends DefaultHandler
	{	
		@Override
		public void startElement(String uri, String localName, String qName,
                               Attributes attributes)
         throws SAXException 
         {
			// localName is empty when the parser is not namespace aware; the qName is used then.
			localName = localName.length() > 0 ? localName : qName;
			// Names are compared ignoring case, so "ssid" and "SSID" both match. Unknown elements
			// fall through every branch and are skipped.
			if(localName.equalsIgnoreCase("WSPVersion"))
			{
				// getValue returns null when the element has no current attribute, so a string
				// field may be null even when its element is present.
				mWSPVersion = attributes.getValue("current");
			}
			else if(localName.equalsIgnoreCase("LINK_STATUS"))
            {
				// A value that does not match a display string exactly, such as "connected",
				// leaves the field null.
				mLinkStatus = LinkStatusType.forValue(attributes.getValue("current"));
            }
			else if (localName.equalsIgnoreCase("SSID"))
            {
				mSSID = attributes.getValue("current");
            }
			else if (localName.equalsIgnoreCase("OPMODE"))
            {
				mOperationMode = OperationModeType.forValue(attributes.getValue("current"));
            }
			else if (localName.equalsIgnoreCase("LINK_QUALITY"))
            {
				mQualityType = LinkQualityType.forValue(attributes.getValue("current"));
            }
			else if (localName.equalsIgnoreCase("CHANNEL"))
            {
				mChannel = attributes.getValue("current");
            }
			else if (localName.equalsIgnoreCase("CHANNEL_LIST"))
            {
				mChannelList = attributes.getValue("current");
            }
			else if (localName.equalsIgnoreCase("HOST_NAME"))
            {
				mHostName = attributes.getValue("current");
            }
			else if (localName.equalsIgnoreCase("IPADDRESS"))
            {
				mIPAddress = attributes.getValue("current");
            }
			else if (localName.equalsIgnoreCase("SUBNET"))
            {
				mSubnetMask = attributes.getValue("current");
            }
			else if (localName.equalsIgnoreCase("GATEWAY"))
            {
				mGateway = attributes.getValue("current");
            }
			else if (localName.equalsIgnoreCase("IPSETTINGTYPE"))
            {
				mIPSettingType = IPSettingType.forValue(attributes.getValue("current"));
            }
			else if (localName.equalsIgnoreCase("WIFIDIRECT"))
            {
				// Needs a current attribute: "ON" or "on" gives true and any other value gives
				// false. A missing attribute throws, which ends the parse through the
				// constructor's catch.
				mIsWiFiDirectOn = (attributes.getValue("current").equalsIgnoreCase("on") == true ? true : false);
            }
			else if (localName.equalsIgnoreCase("WIFI_DIRECT_SSID"))
            {
				mWiFIDirectSSID = attributes.getValue("current");
            }
			else if (localName.equalsIgnoreCase("WIFI_DIRECT_SSID_PREFIX"))
            {
				mWiFiDirectSSIDPrefix = attributes.getValue("current");
            }
			else if (localName.equalsIgnoreCase("SECURITYKEY"))
            {
				mWiFiDirectKey = attributes.getValue("current");
            }
			else if (localName.equalsIgnoreCase("WIRED_CONNECTED"))
            {
				// Only "true" in any case gives true; "1" or "yes" give false. A missing attribute
				// ends the parse as above.
				mIsWiredCableConnected = (attributes.getValue("current").equalsIgnoreCase("true") == true ? true : false);
            }
			else if (localName.equalsIgnoreCase("CAPABILITIES"))
            {
				mCapabilities = attributes.getValue("current");
            }
			else if (localName.equalsIgnoreCase("WPS_CONFIRM_NEEDED"))
            {
				// Same rule as WIRED_CONNECTED: only a case-insensitive "true" sets the flag.
				mIsWPSConfirmNeeded = (attributes.getValue("current").equalsIgnoreCase("true") == true ? true : false);
            }
			else if (localName.equalsIgnoreCase("WPS_CONFIRM_METHOD"))
            {
				// Needs an exact match with "PBC" or "GUI"; anything else gives null.
				mWPSConfirmMethodType = WPSConfirmMethodType.forValue(attributes.getValue("current"));
            }
		 }
		
		@Override
		public void endElement(String uri, String localName, String name)
        throws SAXException 
        {
	    }

		/**
		 * Character data is dropped because every value is read from attributes; text between tags
		 * never reaches a field.
		 */
		@Override
		public void characters(char[] ch, int start, int length)
        throws SAXException 
        {
	    }
	 }

	public LinkStatusType getLinkStatus() {
		return mLinkStatus;
	}

	public String getSSID() {
		return mSSID;
	}

	public OperationModeType getOperationMode() {
		return mOperationMode;
	}

	public LinkQualityType getQualityType() {
		return mQualityType;
	}

	public String getChannel() {
		return mChannel;
	}

	public String getChannelList() {
		return mChannelList;
	}

	public String getHostName() {
		return mHostName;
	}

	public String getIPAddress() {
		return mIPAddress;
	}

	public String getSubnetMask() {
		return mSubnetMask;
	}

	public String getGateway() {
		return mGateway;
	}

	public IPSettingType getIPSettingType() {
		return mIPSettingType;
	}

	public boolean isWiFiDirectOn() {
		return mIsWiFiDirectOn;
	}

	public String getWiFIDirectSSID() {
		return mWiFIDirectSSID;
	}
	
	public String getWiFiDirectSSIDPrefix() {
		return mWiFiDirectSSIDPrefix;
	}

	public String getWiFiDirectKey() {
		return mWiFiDirectKey;
	}
	
	public boolean isWiredCableConnected() {
		return mIsWiredCableConnected;
	}

	public String getCapabilities() {
		return mCapabilities;
	}
	
	public boolean isWPSConfirmNeeded() {
		return mIsWPSConfirmNeeded;
	}
	
	public WPSConfirmMethodType getWPSConfirmMethodType() {
		return mWPSConfirmMethodType;
	}

	public String getWSPVersion() {
		return mWSPVersion;
	}
	
	/**
	 * Enum fields print their constant names, not display strings, so a link status of "Not
	 * Connected" shows as NOT_CONNECTED. Unset fields print as null or false.
	 */
	@Override
	public String toString() {
		return "PrinterConnectionStatus [mWSPVersion=" + mWSPVersion
				+ ", mLinkStatus=" + mLinkStatus + ", mSSID=" + mSSID
				+ ", mOperationMode=" + mOperationMode + ", mQualityType="
				+ mQualityType + ", mChannel=" + mChannel + ", mChannelList="
				+ mChannelList + ", mHostName=" + mHostName + ", mIPAddress="
				+ mIPAddress + ", mSubnetMask=" + mSubnetMask + ", mGateway="
				+ mGateway + ", mIPSettingType=" + mIPSettingType
				+ ", mIsWiFiDirectOn=" + mIsWiFiDirectOn + ", mWiFIDirectSSID="
				+ mWiFIDirectSSID + ", mWiFiDirectSSIDPrefix="
				+ mWiFiDirectSSIDPrefix + ", mWiFiDirectKey=" + mWiFiDirectKey
				+ ", mIsWiredCableConnected=" + mIsWiredCableConnected
				+ ", mCapabilities=" + mCapabilities + ", mIsWPSConfirmNeeded="
				+ mIsWPSConfirmNeeded + ", mWPSConfirmMethodType="
				+ mWPSConfirmMethodType + "]";
	}
	
}
