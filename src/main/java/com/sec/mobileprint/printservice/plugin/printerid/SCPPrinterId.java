/*
 * Identifies a cloud printer by user id, agent id and package name, kept as key-value pairs in the
 * base id. The first constructor stores the parts, and the map constructor rebuilds an id from
 * existing pairs. The getters read those keys back. Analytics labels and the device-management
 * descriptor are derived from them.
 */
package com.sec.mobileprint.printservice.plugin.printerid;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.TextUtils;

import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.core.App;
import com.sec.mobileprint.printservice.plugin.analytics.PrinterType;
import com.sec.mobileprint.printservice.plugin.utils.PluginUtils;
import com.sec.print.mobileprint.dm.api.DMDeviceInfo;
import com.sec.print.mobileprint.dm.api.DMScpDeviceInfo;

import java.util.Map;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class SCPPrinterId extends BasePrinterId {
    public SCPPrinterId(String userId, String agentId, String apkName) {
        super(SCPPrinterId.class);
        put(KEY_USERID, userId);
        put(KEY_AGENTID, agentId);
        put(KEY_PACKAGE, apkName);
        // On devices where this check holds, a dummy IP address derived from agent and user id is
        // stored as an extra key.
        if (PluginUtils.isSamsungDeviceWithMobilePrintV4()) {
            put(KEY_DUMMY, PluginUtils.getDummyIPAddress(agentId, userId));
        }
    }

    public SCPPrinterId(Map<String, String> keyValues) {
        super(keyValues);
    }

    public String getUserId() {
        return get(KEY_USERID);
    }

    public String getAgentId() {
        return get(KEY_AGENTID);
    }

    public String getPackage() {
        return get(KEY_PACKAGE);
    }

    /**
     * A null or empty user id counts as the user's own printer. Any other value marks it as
     * shared, which drives the analytics model name below.
     */
    public boolean isMinePrinter() {
        return TextUtils.isEmpty(getUserId());
    }

    @Override
    public PrinterType getPrinterTypeForAnalytics() {
        return PrinterType.PRINTERTYPE_SAMSUNG_SCP;
    }

    @Override
    public DMDeviceInfo toDmDeviceInfo() {
        // The descriptor takes agent id first, then user id, unlike the constructor's user-first
        // order.
        return new DMScpDeviceInfo(getAgentId(), getUserId(), getPackage());
    }

    @Override
    public String getPrinterInfoDescription() {
        return App.context.getString(R.string.samsung_cloud_printer);
    }

    @Override
    public int getPrinterInfoIcon() {
        return R.drawable.icon_scp_application;
    }

    @Override
    public String getModelNameForAnalytics() {
        return isMinePrinter() ? "SCP Printer" : "SCP Shared" ;
    }
}
