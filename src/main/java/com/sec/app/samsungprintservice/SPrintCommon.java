/*
 * Holds a single constant tag string for this print service package.
 */
package com.sec.app.samsungprintservice;

public class SPrintCommon {
	public static final String TAG = "SamsungPrintService";
}
