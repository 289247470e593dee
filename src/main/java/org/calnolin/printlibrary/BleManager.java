package org.calnolin.printlibrary;

/**
 * Holder for BLE printer discovery state of a CalnolinCore. The library only keeps and returns
 * it (CalnolinCore.bleManager / getBleManager); BLE scanning itself runs in the service
 * (BlePrinterDiscoveryTask).
 */
public class BleManager {
}
