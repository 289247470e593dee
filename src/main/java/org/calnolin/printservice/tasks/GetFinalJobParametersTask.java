/*
 * Resolves printer info for "printer-address", applies the request extras to the cached default
 * job parameters, and asks native code for the final parameters. The reply carries those
 * parameters or a communication error, tagged with the address when one was given.
 */
package org.calnolin.printservice.tasks;

import android.content.Intent;
import android.text.TextUtils;

import org.calnolin.common.PrinterInfo;
import org.calnolin.common.ServiceMessage;
import org.calnolin.jni.WprintJni;
import org.calnolin.jni.WprintJobParams;
import org.calnolin.jni.WprintPrinterCapabilities;
import org.calnolin.printservice.WprintService;

public class GetFinalJobParametersTask extends AbstractPrinterInfoTask {

    public GetFinalJobParametersTask(ServiceMessage serviceMessage, WprintService wprintService, WprintJni wprintJni) {
        super(serviceMessage, wprintService, wprintJni);
    }

    @Override
    public Intent doInBackground(Void... voidArr) {
        int jni;

        String address = extras != null ? extras.getString("printer-address") : null;
        PrinterInfo printerInfo = getPrinterInfo(address, extras);
        WprintJobParams updatedJobParams = null;
        // An empty address or an error PrinterInfo skips the native call and leaves
        // updatedJobParams null, which produces the error reply.
        if (!TextUtils.isEmpty(address) && printerInfo != null && printerInfo.getErrorResult() == null) {
            // A new params object is built from the cached defaults before the request extras are
            // applied to it.
            updatedJobParams = new WprintJobParams(printerInfo.getJobParams());
            updatedJobParams.updateJobParams(extras);
            jni = getJni().callNativeGetFinalJobParameters(address, printerInfo.getPortNum(), updatedJobParams, (WprintPrinterCapabilities) printerInfo.getPrinterCaps());
            // A negative native result discards the parameters, so the reply becomes
            // "failed-communication-error".
            if (jni < 0) {
                updatedJobParams = null;
            }
        }
        // On success, the final parameter bundle is merged into the reply extras.
        Intent createErrorReturnIntent = updatedJobParams != null ? new Intent().setAction("org.androidprinting.intent.ACTION_RETURN_FINAL_PARAMS").putExtras(updatedJobParams.getJobParams()) : createErrorReturnIntent("failed-communication-error");
        putExtraData(createErrorReturnIntent, "printer-address", address);
        return createErrorReturnIntent;
    }
}
