/*
 * Classifies the running device from Build.MODEL and Ethernet support. The device counts as a
 * panel when the model matches the printer-panel or emulator name, ignoring case, or when the
 * Ethernet network type is reported valid. Anything else counts as mobile, so isMobile is always
 * the exact opposite of isPanel.
 */
package com.sec.android.ngen.common.alib.systemcommon;

import android.net.ConnectivityManager;
import android.os.Build;

public class Platform {
    private static final String GOOGLE_SDK = "google-sdk";
    private static final String PRINTER_PANEL = "Printer-Panel";

    public static boolean isPanel() {
        return Build.MODEL.equalsIgnoreCase(PRINTER_PANEL) || isEmulator()||isEthernetAvailable();
    }

    public static boolean isEmulator() {
        return Build.MODEL.equalsIgnoreCase(GOOGLE_SDK);
    }

	public static boolean isMobile() {
		return !isPanel();
	}
	
	public static boolean isEthernetAvailable() {
		return ConnectivityManager.isNetworkTypeValid(ConnectivityManager.TYPE_ETHERNET);
	}
}
