package com.sec.mobileprint.core.print;

import com.sec.print.mobileprint.dm.DMPrinterStatus;

/**
 * Receives a printer status, or the failure that prevented getting one.
 */
public interface ISpsStatusListener {
    void onDeviceStatus(DMPrinterStatus dMPrinterStatus);

    void onDeviceStatusFailed(Throwable th);
}
