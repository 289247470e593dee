/*
 * Holds what the service knows about one printer handle. The connection data is set at creation,
 * and getCapabilities fills in the capability fields later.
 */
package com.sec.mobileprint.samsung.galaxy.plugin;

import com.sec.print.mobileprint.dm.MediaSizeInfo;

import java.util.ArrayList;
import java.util.List;

public class SPrintPrinterItem {

    public String mIPAddr;
    public String mModelName;
    public int mPort;
    public int mConnectedType;

    public int mDuplexModel;
    public int mColorModel;
    public ArrayList<String> mLanguages;
    public ArrayList<String> mPaperTypes;
    public List<MediaSizeInfo> mMediaSize;
    /**
     * Reference-list indices of the printer's media sizes whose names matched a reference paper
     * name.
     */
    public ArrayList<Integer> mMediaSizeReference;

    // For USB connection
    public int mPid;
    public int mVid;

    public SPrintPrinterItem(int conType, String IPAddr, String name) {
        super();

        mConnectedType = conType;
        mIPAddr = IPAddr;
        mModelName = name;
        mPort = 9100;
        mDuplexModel = 0;
        mColorModel = 0;

        mPid = 0;
        mVid = 0;
    }
}
