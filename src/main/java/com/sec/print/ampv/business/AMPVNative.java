package com.sec.print.ampv.business;

import com.sec.print.ampv.publicapi.exception.AMPVException;
import com.sec.print.ampv.utils.AMPVLog;

/**
 * Thin JNI bridge to the "AMPVNative" library. Callers must check isNativeLibLoaded before any
 * call, because a native method without its library throws UnsatisfiedLinkError.
 */
class AMPVNative {
    /**
     * Set only by the static initializer below. False means none of the native methods in this
     * class can be called.
     */
    static boolean isNativeLibLoaded = false;

    static {
        // Runs once, when the class is first initialized. A missing or incompatible library is
        // logged rather than rethrown, so the class still loads and the flag can be read.
        try {
            System.loadLibrary("AMPVNative");
            isNativeLibLoaded = true;
        }
        catch (UnsatisfiedLinkError e) {
            AMPVLog.e("Can't load native library: " + e.getMessage());
            isNativeLibLoaded = false;
        }
    }

    /**
     * This native method opens network connection for further printer communication.
     * @param ipAddress printer network ipAddress
     * @param ipPort printer network ipPort
     * @param snmpCommunity snmp community
     * @throws AMPVException
     */
    static native void openNetworkConnectionNative(String ipAddress, int ipPort, String snmpCommunity) throws AMPVException;
    /**
     * This native method opens USB connection for further printer communication.
     * @param productId printer product Id
     * @param vendorId printer vendor Id
     * @throws AMPVException
     */
    static native void openUSBConnectionNative(int productId, int vendorId) throws AMPVException;
    /**
     * This native method is used to know if connection to printer via openNetworkConnectionNative or openUSBConnectionNative
     * has already been opened or not.
     * @return boolean true if connection has been opened, false otherwise
     */
    static native boolean isOpenedNative();
    /**
     * This native method closes connection to printer.
     * @throws AMPVException
     */
    static native void closeNative() throws AMPVException;

    /**
     * Takes the HTTP login, password and timeouts, the data directory and the posting intervals in
     * days. AMPVService passes empty strings and -1 timeouts when no HttpParameters are given.
     */
    static native void updateRDSNative(String uploadUrl, String downloadUrl,
                                                String login, String password, int connectionTimeout, int commandTimeout, boolean removeMarketAndErrorInfo, String dataDirectoryPath, boolean isTestMode,
                                                boolean postIntervalFromServer, int postIntervalInDays, int failPostIntervalInDays)
            throws AMPVException;
    /**
     * Enum-valued arguments arrive as their getIndex() values. Empty customer name and site mark
     * the default store; filled ones go with the customer data directory.
     */
    static native void updatePrintDataNative(String appName, String appShortName, String appVersion, int platform,
                                                      int isNetworkDevice, String customerName, String customerSite,
                                                      int pages, int sourceType, int color, int material, int duplex, int imageGrade, int jacFlags, String dataDirectoryPath)
            throws AMPVException;
    static native void updateScanDataNative(String appName, String appVersion, int platform, int isNetworkDevice,
                                                     String customerName, String customerSite,
                                                     int pages, int scanColor, int resolution, int escl, String dataDirectoryPath)
            throws AMPVException;
    static native void updateFaxDataNative(String appName, String appVersion, int platform, int isNetworkDevice,
                                                    String customerName, String customerSite,
                                                    int pages, int resolution, String dataDirectoryPath)
            throws AMPVException;
    static native void updateSupplyDataNative(String appName, String appVersion, int platform, int isNetworkDevice,
                                                      String customerName, String customerSite,
                                                      int onlineMarketCnt, int offlineMarketCnt, String dataDirectoryPath)
            throws AMPVException;
}
