/*
 * Static entry point that starts and stops the shared SUSBMngr. It refuses to start without a
 * context or when the device lacks the USB host feature.
 */
package com.sec.print.sf.usbsdk;

import android.content.Context;
import android.content.pm.PackageManager;

public abstract class SUSB {

    public static boolean Initialize(final Context parentContext) {
        if(parentContext == null) {
            SUSBLogger.logError("SUSB::initialize: context is null");
            return false;
        }

        boolean hasHost = parentContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST);
        if(!hasHost) {
            SUSBLogger.logError("SUSB::initialize: USB is not supported");
            return false;
        }

        // Success still depends on getting the USB system service, which SUSBMngr.initialize
        // checks.
        return SUSBMngr.instance().initialize(parentContext);
    }

    public static void Deinitialize() {

        if(SUSBMngr.instance().isInited()) {
            SUSBMngr.instance().deinitialize();
        }
    }

}
