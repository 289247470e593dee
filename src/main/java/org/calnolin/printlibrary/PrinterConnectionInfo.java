/*
 * Immutable holder of how to reach a printer: address, port, printer ID, access token and URIs.
 * TrackingHandler reads it to build its status-monitoring request and to stop monitoring.
 */
package org.calnolin.printlibrary;

import android.net.Uri;
import android.print.PrinterId;

import java.util.ArrayList;

public final class PrinterConnectionInfo {
    public final String address;
    public final int port;
    public final PrinterId printerId;
    public final String accessToken;
    /**
     * Declared as a raw ArrayList, but both constructors accept only ArrayList<Uri>, so getUris
     * returns it as that type without a check.
     */
    public final ArrayList uris;

    public PrinterConnectionInfo(String address, PrinterId printerId, String accessToken, ArrayList<Uri> uris) {
        // Passes -1 as the port when none is given.
        this(address, -1, printerId, accessToken, uris);
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getAddress() {
        return address;
    }

    public int getPort() {
        return port;
    }

    public PrinterId getPrinterId() {
        return printerId;
    }

    public ArrayList<Uri> getUris() {
        return uris;
    }

    public PrinterConnectionInfo(String address, int port, PrinterId printerId, String accessToken, ArrayList<Uri> uris) {
        this.address = address;
        this.port = port;
        this.printerId = printerId;
        this.accessToken = accessToken;
        this.uris = uris;
    }
}
