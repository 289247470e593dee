/*
 * Callback that requests printer authentication at a URI and reports discovered capabilities with
 * their authentication type.
 */
package org.calnolin.printlibrary;

import android.print.PrinterId;
import android.print.PrinterInfo;

public interface PrinterAuthenticationListener {
    void onAuthenticationRequest(PrinterId printerId, String authenticationURI, Credentials providedCredentials);

    void onPrinterCapabilitiesDiscovered(PrinterInfo printerInfo, String authenticationType);
}
