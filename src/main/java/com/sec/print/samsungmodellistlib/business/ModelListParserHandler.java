/*
 * SAX callbacks that turn the model list XML into DeviceCapability entries plus a version string.
 * Text is gathered into one buffer and read when each tag closes. A Model element opens a builder,
 * its child tags set fields through parseModel, and its closing tag builds the entry. ModelList
 * reads getVersion and getEntries once parsing has finished.
 */
package com.sec.print.samsungmodellistlib.business;

import android.util.Log;

import com.sec.print.samsungmodellistlib.api.DeviceCapability;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class ModelListParserHandler extends DefaultHandler {

    /**
     * Holds the text seen since the latest opening tag, so it holds a leaf element's full content
     * when that element's closing tag arrives.
     */
    private final StringBuilder mStringBuilder;
    private String mVersion;
    private final List mEntries;
    /**
     * Non-null only between a Model opening tag and its closing tag. This is how field tags are
     * told apart from top-level tags.
     */
    private DeviceCapability.Builder mCurrentEntryBuilder;

    public ModelListParserHandler() {
        super();
        mStringBuilder = new StringBuilder();
        mEntries = new ArrayList();
        mVersion = "unknown";
    }

    // Getters
    String getVersion() {
        return mVersion;
    }

    List getEntries() {
        return mEntries;
    }

    // Some methods of DefaultHandler class

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        // The parser may deliver one text node in several chunks, so text is appended rather than
        // assigned.
        mStringBuilder.append(ch, start, length);
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        // Resetting here lets one handler parse another document without mixing in old entries or
        // keeping the earlier version.
        mVersion = "unknown";
        mEntries.clear();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        super.startElement(uri, localName, qName, atts);
        // Clearing on every opening tag, not only on Model, keeps a child's text from picking up
        // its siblings' text.
        mStringBuilder.setLength(0);
        if (qName.equals("Model")) {
            mCurrentEntryBuilder = new DeviceCapability.Builder();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        // qName is the tag name as written, so matching is exact and case-sensitive.
        switch (qName) {
            case "Version":
                // If several Version tags appear, the last one wins. With none, the version stays
                // 'unknown'.
                mVersion = mStringBuilder.toString();
                break;
            case "Model":
                mEntries.add(mCurrentEntryBuilder.build());
                mCurrentEntryBuilder = null;
                break;
            case "MobileDevices":
                break;
            default:
                // Any other tag is a field tag when it sits inside a Model. Outside a Model it is
                // logged and ignored.
                if (null != mCurrentEntryBuilder) {
                    parseModel(qName);
                } else {
                    Log.w("ModelListParser", "Unknown tag found: " + qName);
                }
                break;
        }
    }

    /**
     * Copies the buffered text into the matching builder field. The text is not trimmed, so
     * surrounding whitespace stays in string fields and reaches Integer.parseInt as it is.
     */
    private void parseModel(String tag) {
        switch (tag) {
            case "Emulation":
                mCurrentEntryBuilder.setEmulationString(mStringBuilder.toString());
                break;
            case "PCL6ObjectTag":
                // Boolean.parseBoolean gives true only for 'true' in any letter case. Any other
                // text, including empty text, gives false.
                mCurrentEntryBuilder.setPCL6ObjectTag(Boolean.parseBoolean(mStringBuilder.toString()));
                break;
            case "PCL6Compression":
                mCurrentEntryBuilder.setPCL6CompressionString(mStringBuilder.toString());
                break;
            case "Compression":
                mCurrentEntryBuilder.setSplCompression(mStringBuilder.toString());
                break;
            case "WidthAlign":
                mCurrentEntryBuilder.setSplWidthAlign(mStringBuilder.toString());
                break;
            case "SPLVersion":
                // Unlike PID and VID, empty or non-numeric text here throws NumberFormatException,
                // which stops the whole parse.
                mCurrentEntryBuilder.setSplVersion(Integer.parseInt(mStringBuilder.toString()));
                break;
            case "ScanProtocol":
                mCurrentEntryBuilder.setScanProtocol(mStringBuilder.toString());
                break;
            case "ModelName":
                mCurrentEntryBuilder.setModelName(mStringBuilder.toString());
                break;
            case "ModelSeries":
                mCurrentEntryBuilder.setSeriesString(mStringBuilder.toString());
                break;
            case "CTSFile":
                mCurrentEntryBuilder.setCmsFileName(mStringBuilder.toString());
                break;
            case "Duplex":
                mCurrentEntryBuilder.setDuplex(Boolean.parseBoolean(mStringBuilder.toString()));
                break;
            case "PaperSize":
                mCurrentEntryBuilder.setPaperSizeString(mStringBuilder.toString());
                break;
            case "PaperType":
                mCurrentEntryBuilder.setPaperTypeString(mStringBuilder.toString());
                break;
            case "ColorMode":
                // Only the exact, case-sensitive text 'Color' turns color on. Text such as 'color'
                // or 'Mono' gives false.
                boolean colorMode = mStringBuilder.toString().equals("Color");
                mCurrentEntryBuilder.setColor(colorMode);
                break;
            case "PID":
                // An empty PID or VID tag becomes 0 instead of throwing. Non-empty non-numeric
                // text still throws.
                int pid = mStringBuilder.length() > 0 ?
                        Integer.parseInt(mStringBuilder.toString()) :
                        0;
                mCurrentEntryBuilder.setPid(pid);
                break;
            case "VID":
                int vid = mStringBuilder.length() > 0 ?
                        Integer.parseInt(mStringBuilder.toString()) :
                        0;
                mCurrentEntryBuilder.setVid(vid);
                break;
            case "OTG":
                mCurrentEntryBuilder.setOtg(Boolean.parseBoolean(mStringBuilder.toString()));
                break;
            case "JobAccountingVer":
                mCurrentEntryBuilder.setJobAccountingVer(mStringBuilder.toString());
                break;
            default:
                Log.w("ModelListParser", "Unknown tag found: " + tag);
                break;
        }
    }
}
