package com.sec.android.app.mobileprint.service;

/**
 * This class defines color types.
 * 
 * @see com.sec.android.app.mobileprint.service.Capabilities#getColorType()
 * 
 */
public class ColorType {
	/**
	 * The printer supports mono printing exclusively.
	 */
	public static final int MONO = 0;
	
	/**
	 * The printer supports both mono and color printing.
	 */
	public static final int COLOR = 1;
}
