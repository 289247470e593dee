/*
 * Integer result codes shared across the SDK: zero for success and a distinct negative value for
 * each kind of failure. This keeps positive values free for byte counts returned by transfers.
 */
package com.sec.print.sf.usbsdk;

/**
 * Contains USB SDK error codes.
 * 
 */
public class SUSBErrCode {
	public static final int SUCCESS = 0;
	public static final int UNKNOWN = -1;
	public static final int MISUSE = -2;
	public static final int NOT_SUPPORTED = -3;
	public static final int ACCESS_ERROR = -4;
	public static final int TIMEOUT = -5;
	public static final int IO_ERROR = -6;
	public static final int CORRUPTED = -7;
}
