package com.sec.mobileprint.core.print;

import com.sec.print.mobileprint.dm.DMFoundDevice;

/**
 * Receives each found device. SamsungDeviceDiscovery calls it on the main thread.
 */
public interface ISpsDiscoveryListener {
    void onDeviceDiscovered(DMFoundDevice dMFoundDevice);
}
