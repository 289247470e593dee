/*
 * Placeholder cloud printer id that stores no user, agent or package. On qualifying devices it
 * stores only a dummy address. It reports its own type and model name for analytics, but it has no
 * device-management descriptor.
 */
package com.sec.mobileprint.printservice.plugin.printerid;

import android.annotation.TargetApi;
import android.os.Build;

import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.printservice.plugin.analytics.PrinterType;
import com.sec.mobileprint.printservice.plugin.utils.PluginUtils;
import com.sec.print.mobileprint.dm.api.DMDeviceInfo;

import java.util.Map;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class ScpStubPrinterId extends BasePrinterId {
    public ScpStubPrinterId() {
        super(ScpStubPrinterId.class);
        if (PluginUtils.isSamsungDeviceWithMobilePrintV4()) {
            // Both ids are null here, since the stub has neither.
            put(KEY_DUMMY, PluginUtils.getDummyIPAddress(null, null));
        }
    }

    public ScpStubPrinterId(Map<String, String> keyValues) {
        super(keyValues);
    }

    @Override
    public PrinterType getPrinterTypeForAnalytics() {
        return PrinterType.PRINTERTYPE_SAMSUNG_SCP_STUB;
    }

    @Override
    public DMDeviceInfo toDmDeviceInfo() {
        // The stub maps to no real device, so conversion always throws; callers must not convert a
        // stub id.
        throw new IllegalStateException("toDmDeviceInfo() is called for ScpStubPrinterId");
    }

    @Override
    public String getPrinterInfoDescription() {
        // Empty description, with no printer-specific text.
        return "";
    }

    @Override
    public int getPrinterInfoIcon() {
        return R.drawable.icon_scp_application;
    }

    @Override
    public String getModelNameForAnalytics() {
        return "SCP stub" ;
    }
}
