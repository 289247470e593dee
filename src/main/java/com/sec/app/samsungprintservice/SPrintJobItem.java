/*
 * Pairs a target printer with the print settings for one job, kept in public mutable fields.
 */
package com.sec.app.samsungprintservice;

import com.sec.android.app.mobileprint.service.PrintSettings;

public class SPrintJobItem {
	
	public SPrintPrinterItem mPrinter;
	public PrintSettings mSettings;

	public SPrintJobItem(SPrintPrinterItem printer, PrintSettings settings) {
		mPrinter = printer;
		mSettings = settings;
	}
	
}
