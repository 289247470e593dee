package com.sec.android.app.mobileprint.service;

/**
 * This class defines how to connect with the printer.
 */
public class ConnectType {
	/**
	 * USB connection
	 */
	public static final int USB = 0;
	/**
	 * WIFI connection
	 */
	public static final int WIFI = 1;
}
