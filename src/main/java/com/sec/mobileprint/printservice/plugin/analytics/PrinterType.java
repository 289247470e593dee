/*
 * Printer categories used to count discoveries and label selection events, each with a string form
 * for event parameters. The ordinals index DiscoveryTracker's count array, so reordering the
 * constants changes which slot each type uses.
 */
package com.sec.mobileprint.printservice.plugin.analytics;

public enum PrinterType {
    PRINTERTYPE_SAMSUNG_LOCAL, PRINTERTYPE_SAMSUNG_WFD, PRINTERTYPE_CALNOLIN_LOCAL, PRINTERTYPE_CALNOLIN_WFD, PRINTERTYPE_UNKNOWN,
    PRINTERTYPE_SAMSUNG_SCP, PRINTERTYPE_SAMSUNG_SCP_STUB;

    public String toEventStr() {
        switch(this) {
            case PRINTERTYPE_SAMSUNG_LOCAL:
                return "samsung_local";
            case PRINTERTYPE_SAMSUNG_WFD:
                return "samsung_wfd";
            case PRINTERTYPE_CALNOLIN_LOCAL:
                return "calnolin_local";
            case PRINTERTYPE_CALNOLIN_WFD:
                return "calnolin_wfd";
            case PRINTERTYPE_SAMSUNG_SCP:
                return "samsung_scp";
            case PRINTERTYPE_SAMSUNG_SCP_STUB:
                return "samsung_scp_stub";
        }
        // PRINTERTYPE_UNKNOWN has no case and ends here, the same text as
        // Analytics.ANALYTICS_UNKNOWN.
        return "unknown";
    }
}
