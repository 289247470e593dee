/*
 * Keeps printer capabilities for at most 30 printers in an LruCache keyed by BasePrinterId,
 * dropping the least recently used entry when a 31st is added. Keys match through BasePrinterId
 * equality, which is the serialized string, or only the MAC for WFD ids.
 */
package com.sec.mobileprint.printservice.plugin.samsung;

import android.util.LruCache;

import com.sec.mobileprint.printservice.plugin.printerid.BasePrinterId;
import com.sec.print.mobileprint.dm.DMPrinterCaps;

public class SamsungCapabilityCache {
    private static final int CAPS_CACHE_SIZE = 30;
    private LruCache<BasePrinterId, DMPrinterCaps> mCapsCache;
    public SamsungCapabilityCache() {
        mCapsCache = new LruCache<>(CAPS_CACHE_SIZE);
    }

    public DMPrinterCaps getDeviceCapabilitiesCached(BasePrinterId printerId) {
        // Returns null on a miss; LruCache throws on a null key.
        return mCapsCache.get(printerId);
    }

    public void putDeviceCapabilities(BasePrinterId printerId, DMPrinterCaps printerCaps) {
        mCapsCache.put(printerId, printerCaps);
    }
}
