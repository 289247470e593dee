/*
 * Builds the reply to a request for a supplies-handling intent. It looks up printer info from the
 * request extras and, if the lookup succeeded and the capabilities carry a supplies URI, nests a
 * view intent for that URI, then echoes the address and all request extras.
 */
package org.calnolin.printservice.tasks;

import android.content.Intent;
import android.text.TextUtils;

import org.calnolin.common.PrinterInfo;
import org.calnolin.common.ServiceMessage;
import org.calnolin.jni.WprintJni;
import org.calnolin.printservice.WprintService;

public class GetSuppliesHandlingIntentTask extends AbstractPrinterInfoTask {

  public GetSuppliesHandlingIntentTask(ServiceMessage serviceMessage, WprintService wprintService, WprintJni jni) {
    super(serviceMessage, wprintService, jni);
  }

  @Override
  public Intent doInBackground(Void... params) {
    String printerAddress = extras == null ? null : extras.getString("printer-address");

    PrinterInfo printerInfo = getPrinterInfo(printerAddress, extras);
    Intent suppliesIntent = new Intent();

    suppliesIntent.setAction("org.androidprinting.intent.ACTION_RETURN_GET_SUPPLIES_HANDLING_INTENT");
    // On a lookup error or a missing URI, the reply carries only the action and echoed extras,
    // with no EXTRA_INTENT.
    if (printerInfo != null && printerInfo.getErrorResult() == null && printerInfo.getPrinterCaps().getSuppliesUri() != null) {
      suppliesIntent.putExtra(Intent.EXTRA_INTENT, new Intent(Intent.ACTION_VIEW, printerInfo.getPrinterCaps().getSuppliesUri()));
    }

    if (!TextUtils.isEmpty(printerAddress)) {
      suppliesIntent.putExtra("printer-address", printerAddress);
    }
    // These are copied last, so any same-named key replaces one set earlier.
    if (extras != null) {
      suppliesIntent.putExtras(extras);
    }

    return suppliesIntent;
  }
}
