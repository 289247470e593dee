package com.samsung.mobileprint.nfclib;

/**
 * setLogLevel accepts a level and ignores it; no state is kept.
 */
public class NFCLog {
    public static void setLogLevel(int level) {
    }
}
