/*
 * Resolves printer info for "printer-address", then queries native code for the live status of
 * that printer. The reply carries the status bundle or an error, and echoes the address when one
 * was given.
 */
package org.calnolin.printservice.tasks;

import android.content.Intent;
import android.os.Bundle;

import org.calnolin.common.PrinterInfo;
import org.calnolin.common.ServiceMessage;
import org.calnolin.common.StatusParams;
import org.calnolin.jni.WprintJni;
import org.calnolin.printservice.WprintService;

import timber.log.Timber;

public class GetPrinterStatusTask extends AbstractPrinterInfoTask {

    public GetPrinterStatusTask(ServiceMessage serviceMessage, WprintService wprintService, WprintJni wprintJni) {
        super(serviceMessage, wprintService, wprintJni);
    }

    @Override
    public Intent doInBackground(Void... voidArr) {
        String address = null;
        String token = null;

        if (extras != null) {
            address = extras.getString("printer-address");
            // The token is read here for the status call, while getPrinterInfo reads its own
            // "authentication-token" from the same extras.
            token = extras.getString("authentication-token");
        }

        Timber.d("calling getPrinterInfo() from GetPrinterStatusTask");
        PrinterInfo printerInfo = getPrinterInfo(address, this.extras);
        StatusParams status = null;
        if (printerInfo != null && printerInfo.getErrorResult() == null) {
            // The host comes from the request address, while the port, resource and scheme come
            // from the resolved PrinterInfo.
            status = getJni().callNativeGetPrinterStatus(address, printerInfo.getPortNum(), printerInfo.getIppResource(), printerInfo.getUriScheme(), token, getLocale());
        } else {
            Timber.d("getPrinterInfo() returned null");
        }
        Bundle statusBundle;
        Intent createErrorReturnIntent;
        if (status != null) {
            createErrorReturnIntent = new Intent().setAction("org.androidprinting.intent.ACTION_RETURN_GET_PRINTER_STATUS");
            statusBundle = status.getStatusBundle();
        } else {
            statusBundle = new Bundle();
            // Any failure, whether in the lookup or in the status call, gives
            // "failed-communication-error", because the lookup's own error string is not passed on
            // here.
            createErrorReturnIntent = createErrorReturnIntent(null);
        }
        createErrorReturnIntent.putExtras(statusBundle);
        // The address is echoed only when it is non-empty.
        putExtraData(createErrorReturnIntent, "printer-address", address);
        return createErrorReturnIntent;
    }
}
