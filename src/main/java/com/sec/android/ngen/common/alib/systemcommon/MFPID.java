/*
 * Builds a string identifier from a URI. On a panel device it is the URI host alone; otherwise it
 * is the connected Wi-Fi BSSID and the host joined by a colon, and toString returns it.
 */
package com.sec.android.ngen.common.alib.systemcommon;

import android.content.Context;
import android.net.Uri;
import android.net.wifi.WifiManager;

import java.text.MessageFormat;

public class MFPID {

    private static final String PATTERN = "{0}:{1}";
    final String mID;

    public String toString() {
        return mID;
    }

    public MFPID(Context context, Uri uri) {
        if (Platform.isPanel())
            mID = uri.getHost();
        else {
            WifiManager wm = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
            mID = MessageFormat.format(PATTERN, wm.getConnectionInfo().getBSSID(), uri.getHost());
        }
    }
}
