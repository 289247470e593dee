/*
 * Holds the capabilities DMPrinterDevice read from one printer and hands them back unchanged.
 */
package com.sec.print.mobileprint.dm;

import com.sec.print.mobileprint.dm.api.DMEmulation;
import com.sec.print.mobileprint.dm.api.DMMediaSize;
import com.sec.print.mobileprint.dm.api.DMMediaType;

import java.util.List;

/**
 * What a printer can do, as read from it by DMPrinterDevice.
 */
public class DMPrinterCaps {
    private final String mDeviceName;
    /**
     * Interpreter languages without duplicates, in the order the agent reported them.
     */
    private final List<DMEmulation> mEmulation;
    /**
     * True when any marker reports more than one process colorant.
     */
    private final boolean mColor;
    private final boolean mDuplex;
    /**
     * Lists are stored and returned as passed, so changes made through the caller's list show
     * through here.
     */
    private final List<DMMediaSize> mMediaSizes;
    /**
     * When built by DMPrinterDevice this list always has at least NORMAL in it.
     */
    private final List<DMMediaType> mMediaTypes;

    public DMPrinterCaps(String deviceName, List<DMEmulation> emulation, boolean color, boolean duplex,
                         List<DMMediaSize> mediaSizes, List<DMMediaType> mediaTypes) {
        mDeviceName = deviceName;
        mEmulation = emulation;
        mColor = color;
        mDuplex = duplex;
        mMediaSizes = mediaSizes;
        mMediaTypes = mediaTypes;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public List<DMEmulation> getEmulation() {
        return mEmulation;
    }

    public boolean getColor() {
        return mColor;
    }

    public boolean getDuplex() {
        return mDuplex;
    }

    public List<DMMediaSize> getMediaSizes() {
        return mMediaSizes;
    }

    public List<DMMediaType> getMediaTypes() {
        return mMediaTypes;
    }

    @Override
    public String toString() {
        return "DMPrinterCaps[name=" + mDeviceName + ", emulation=" + mEmulation + ", color=" + mColor
                + ", duplex=" + mDuplex + ", sizes=" + mMediaSizes + ", types=" + mMediaTypes + "]";
    }
}
