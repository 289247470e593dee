/*
 * Maps framework PrinterIds to printer model names in an in-memory HashMap and logs each put. The
 * two public lookups differ only in what they return when no name is stored: "unknown" for
 * analytics and null for print jobs.
 */
package com.sec.mobileprint.printservice.plugin.samsung;

import android.print.PrinterId;

import com.sec.mobileprint.log.utils.FirebaseUtils;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * Class implements cache of printer model names
 */
public class PrinterModelNameCache {
    private Map<PrinterId, String> mModelNames = new HashMap<>();

    public PrinterModelNameCache() {
    }

    /**
     * A later put for the same id replaces the earlier name; a null name is stored, but lookups
     * treat it the same as a missing one.
     */
    public void put(PrinterId printerId, String modelName) {
        Timber.d("put(%s, %s)", printerId, modelName);
        mModelNames.put(printerId, modelName);
        FirebaseUtils.log("PrinterModelNameCache: put printId="+printerId+", modelName="+modelName);
        // Logs the contents of the whole map after every put.
        FirebaseUtils.log("PrinterModelNameCache: put [UPDATED] mModelNames="+mModelNames);
    }

    private String getPrinterModelName(PrinterId printerId, String defaultValue) {
        String modelName = mModelNames.get(printerId);
        // Covers both an absent id and one stored with a null name.
        if (modelName == null) {
            Timber.w("Can't find model name for PrinterId: %s", printerId);
            return defaultValue;
        }
        return modelName;
    }

    public String getPrinterModelNameForAnalytics(PrinterId printerId) {
        return getPrinterModelName(printerId, "unknown");
    }

    public String getPrinterModelNameForPrintJob(PrinterId printerId) {
        return getPrinterModelName(printerId, null);
    }
}
