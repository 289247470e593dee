/*
 * Holds one printer list entry: its address, name, location, Android PrinterInfo and a category
 * that tells Wi-Fi from Wi-Fi Direct, all fixed at construction.
 */
package com.sec.mobileprint.printservice.plugin.ui;

import android.print.PrinterInfo;

import androidx.annotation.IntDef;

public class PrinterItem {
    private final String mAddress;
    private final String mName;
    private final String mLocation;
    private final PrinterInfo mPrinterInfo;
    @Category
    private final int mCategory;

    public PrinterItem(String address, String name, String location, PrinterInfo printerInfo,
                @Category int category) {
        mAddress = address;
        mName = name;
        mLocation = location;
        mPrinterInfo = printerInfo;
        mCategory = category;
    }

    public String getAddress() {
        return mAddress;
    }

    public String getName() {
        return mName;
    }

    public String getLocation() {
        return mLocation;
    }

    public PrinterInfo getPrinterInfo() {
        return mPrinterInfo;
    }

    @Category
    public int getCategory() { return mCategory; }

    @IntDef({CATEGORY_WIFI, CATEGORY_WIFI_DIRECT})
    public @interface Category {};
    static final int CATEGORY_WIFI          = 0;
    static final int CATEGORY_WIFI_DIRECT   = 1;
}
