package com.sec.android.app.mobileprint.service;

/**
 * This class defines image orientation type.
 */
public class OrientationType {
	/**
	 * The orientation of this image is unknown
	 */
	public static final int UNKNOWN = 0;
	/**
	 * This type of image is a portrait
	 */
	public static final int PORTRAIT = 1;
	/**
	 * This type of image is a landscape
	 */
	public static final int LANDSCAPE = 2;
}
