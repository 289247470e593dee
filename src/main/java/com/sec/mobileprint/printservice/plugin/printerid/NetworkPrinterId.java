/*
 * Identifies a network printer by an IP pair added after the base SERVICE and CLASS pairs, and
 * converts back to a DMNetworkDeviceInfo for the same address. The stored IP also serves as the
 * description shown for the printer and decides whether its name is swapped for a localized label.
 */
package com.sec.mobileprint.printservice.plugin.printerid;

import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.core.App;
import com.sec.mobileprint.core.utils.Utils;
import com.sec.mobileprint.printservice.plugin.analytics.PrinterType;
import com.sec.print.mobileprint.dm.api.DMDeviceInfo;
import com.sec.print.mobileprint.dm.api.DMNetworkDeviceInfo;

import java.util.Map;

/**
 * A printerID used for network printers see {@link DMNetworkDeviceInfo}
 */
public class NetworkPrinterId extends BasePrinterId {
    public NetworkPrinterId(String ip) {
        super(NetworkPrinterId.class);
        put(KEY_IP_ADDRESS, ip);
    }
    /**
     * Public so that BasePrinterId.fromLocalIdString can reach it by reflection.
     */
    public NetworkPrinterId(Map<String, String> keyValues) {
        super(keyValues);
    }

    public String getIpAdress() {
        return get(KEY_IP_ADDRESS);
    }

    /**
     * A substring test on the stored IP; requires the IP key to be present, since a missing key
     * makes getIpAdress return null.
     */
    public boolean isSmartUxMyPrinter() {
        return getIpAdress().contains("127.254.254.254");
    }

    @Override
    public PrinterType getPrinterTypeForAnalytics() {
        return PrinterType.PRINTERTYPE_SAMSUNG_LOCAL;
    }

    @Override
    public DMDeviceInfo toDmDeviceInfo() {
        return new DMNetworkDeviceInfo(getIpAdress());
    }

    @Override
    public String getPrinterInfoDescription() {
        return getIpAdress();
    }

    @Override
    public String getPrinterInfoName(String printerName) {
        // The name is replaced only when the app runs on a printer and this id holds the checked
        // IP; in every other case the given name passes through.
        if(Utils.isAppRunningOnSamsungPrinter()) {
            if(isSmartUxMyPrinter())
                return App.context.getResources().getString(R.string.four_gen_ui_my_device);
        }
        return super.getPrinterInfoName(printerName);
    }

}
