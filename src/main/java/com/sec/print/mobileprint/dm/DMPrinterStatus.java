package com.sec.print.mobileprint.dm;

import java.util.List;

/**
 * The state of a printer and its current alerts (Printer MIB alert names in lower case with
 * underscores, e.g. "jam", "marker_toner_empty").
 */
public class DMPrinterStatus {
    public static final int STATUS_IDLE = 1;
    public static final int STATUS_PRINTING = 2;
    public static final int STATUS_WARMUP = 3;
    public static final int STATUS_ERROR = 4;
    public static final int STATUS_UNKNOWN = 5;

    private final int mStatus;
    private final List<String> mAlerts;

    public DMPrinterStatus(int status, List<String> alerts) {
        mStatus = status;
        mAlerts = alerts;
    }

    public int getStatus() {
        return mStatus;
    }

    public List<String> getAlerts() {
        return mAlerts;
    }

    /**
     * hrDeviceStatus down(5) is an error; otherwise hrPrinterStatus idle(3), printing(4) and
     * warmup(5) map to their states, and other(1) or unknown(2) to unknown.
     */
    static int fromHostResources(int hrPrinterStatus, int hrDeviceStatus) {
        if (hrDeviceStatus == 5) {
            return STATUS_ERROR;
        }
        switch (hrPrinterStatus) {
            case 3:
                return STATUS_IDLE;
            case 4:
                return STATUS_PRINTING;
            case 5:
                return STATUS_WARMUP;
            default:
                return STATUS_UNKNOWN;
        }
    }

    /**
     * Name of a Printer MIB alert code (prtAlertCode), or null for codes that are not reported.
     */
    static String alertName(int code) {
        switch (code) {
            case 3: return "coveropen";
            case 8: return "jam";
            case 9: return "subunit_missing";
            case 10: return "subunit_life_almost_over";
            case 11: return "subunit_life_over";
            case 12: return "subunit_almost_empty";
            case 13: return "subunit_empty";
            case 14: return "subunit_almost_full";
            case 15: return "subunit_full";
            case 22: return "subunit_offline";
            case 29: return "subunit_recoverable_failure";
            case 30: return "subunit_unrecoverable_failure";
            case 501: return "dooropen";
            case 504: return "power_down";
            case 801: return "input_media_tray_missing";
            case 808: return "input_media_supply_empty";
            case 1101: return "marker_toner_empty";
            case 1102: return "marker_ink_empty";
            case 1104: return "marker_toner_almost_empty";
            case 1105: return "marker_ink_almost_empty";
            default: return null;
        }
    }

    @Override
    public String toString() {
        return "DMPrinterStatus[status=" + mStatus + ", alerts=" + mAlerts + "]";
    }
}
