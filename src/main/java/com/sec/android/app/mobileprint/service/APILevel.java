package com.sec.android.app.mobileprint.service;

/**
 * This class defines the API level of the PrintService.
 */
public class APILevel {
	/**
	 * The constant that represents the currently supported API level of the PrintService.
	 */
	public static final int CURRENT_LEVEL = 1;
}
