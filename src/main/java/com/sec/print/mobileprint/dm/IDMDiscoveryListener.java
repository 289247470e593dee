package com.sec.print.mobileprint.dm;

/**
 * Gets each device a discovery finds, on the discovery's own threads.
 */
public interface IDMDiscoveryListener {
    void onDeviceDiscovered(DMFoundDevice foundDevice);
}
