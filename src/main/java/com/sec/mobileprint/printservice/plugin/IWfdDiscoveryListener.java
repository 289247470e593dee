package com.sec.mobileprint.printservice.plugin;

/**
 * Delegate to provide Wi-Fi Direct discovery results to CompositeDiscoverySession
 */
public interface IWfdDiscoveryListener {

    /**
     * Notifies when new WFD device discovered
     * @param ipAddress IP of the new discovered device
     * @param deviceName Name of the new discovered device
     */
    public void onWfdDeviceDiscovered(String ipAddress, String deviceName);

}
