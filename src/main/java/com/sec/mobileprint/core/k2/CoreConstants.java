/*
 * Holds shared constants: each working folder is built from the external storage root, read once
 * when the class loads, under one common plug-in folder.
 */
package com.sec.mobileprint.core.k2;

import android.os.Environment;

public class CoreConstants {
	public static final boolean DEBUG = false;
	public static final String SDCARD_ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
	public static final String PLUGIN_TEMP_ROOT = SDCARD_ROOT_PATH + "/SamsungPrintPlugIn";
	/**
	 * This and the next three paths end with a slash, so file names can be appended directly;
	 * PLUGIN_TEMP_ROOT does not.
	 */
	public static final String PRINT_TO_FILE_PATH = SDCARD_ROOT_PATH + "/SamsungPrintPlugIn/PrintToFile/";
	public static final String TEMP_DOCUMENT_PATH = SDCARD_ROOT_PATH + "/SamsungPrintPlugIn/TempFile/";
	public static final String TEMP_SPOOL_PATH = SDCARD_ROOT_PATH + "/SamsungPrintPlugIn/TempSpoolFile/";
	public static final String TEMP_K2_PATH = SDCARD_ROOT_PATH + "/SamsungPrintPlugIn/TempK2/";
	public static final String FOUR_GEN_UI_IP_ADDRESS = "127.254.254.254";

}
