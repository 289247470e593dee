package com.sec.mobileprint.core.print;

import com.sec.print.mobileprint.dm.DMPrinterCaps;

/**
 * Reports the result of a capabilities query: the printer caps, or the cause of the failure.
 */
public interface ISpsCapabilitiesListener {
    void onCapabilities(DMPrinterCaps dMPrinterCaps);

    void onCapabilitiesFailed(Throwable th);
}
