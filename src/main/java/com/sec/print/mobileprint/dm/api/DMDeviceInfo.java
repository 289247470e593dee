package com.sec.print.mobileprint.dm.api;

import com.sec.print.mobileprint.dm.DMPrinterDevice;

import java.io.Serializable;

/**
 * Describes where a device is reached. Only a kind that the library can talk to itself opens a
 * printer device; the others give null.
 */
public abstract class DMDeviceInfo implements Serializable {

    public DMPrinterDevice openPrinterDevice() {
        return null;
    }
}
