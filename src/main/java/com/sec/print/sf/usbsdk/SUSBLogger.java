/*
 * Logs through Timber under one fixed tag. Debug messages appear only after setDebugMode(true),
 * while error messages are always passed on.
 */
package com.sec.print.sf.usbsdk;

import timber.log.Timber;

public abstract class SUSBLogger {
    private static boolean isDebug = false;

    public static void setDebugMode(boolean isDebug) {
        SUSBLogger.isDebug = isDebug;
    }


    static void logDebug(String str){
        if(isDebug) {
            Timber.tag("USBSDK_JAVA").d(str);
        }
    }

    static void logError(String str) {
        Timber.tag("USBSDK_JAVA").e(str);
    }
}
