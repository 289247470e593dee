/*
 * Pairs a printer with the PrintSettings for one job, storing both references as given.
 */
package com.sec.mobileprint.samsung.galaxy.plugin;

import com.sec.android.app.mobileprint.service.PrintSettings;

public class SPrintJobItem {

    public SPrintPrinterItem mPrinter;
    public PrintSettings mSettings;

    public SPrintJobItem(SPrintPrinterItem printer, PrintSettings settings) {
        super();
        mPrinter = printer;
        mSettings = settings;
    }
}
