/*
 * Declares one public string constant shared across this package.
 */
package com.sec.android.ngen.common.alib.systemcommon;

public class Constants {
	public static final String APPID_KEY        = "com.sec.appId";
}
