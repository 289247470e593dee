package com.sec.android.app.mobileprint.service;

/**
 * This class defines various type of duplex.
 * 
 * @see com.sec.android.app.mobileprint.service.Capabilities#setDuplexType(int)
 * @see com.sec.android.app.mobileprint.service.Capabilities#getDuplexType()
 * 
 */
public class DuplexType {
	/**
	 * No Duplex
	 */
	public static final int SIMPLEX = 0;
	
	/**
	 * Duplex with two-sided-long-edge binding.
	 */
	public static final int LONG_EDGE = 1;
	
	/**
	 * Duplex with two-sided-short-edge binding
	 */
	public static final int SHORT_EDGE = 2;
	
	/**
	 * Both Edge duplex
	 */
	public static final int BOTH_EDGE = 3;

}
