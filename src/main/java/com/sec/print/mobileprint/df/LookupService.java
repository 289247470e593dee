package com.sec.print.mobileprint.df;

import android.net.Uri;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Name lookups for discovery. It resolves host names, so call it off the main thread.
 */
public class LookupService {

    private LookupService() {
    }

    /**
     * The same URI with its host replaced by the host's IP address; null when the host can't be
     * resolved. A URI without a host is returned as it is.
     */
    public static Uri toIpUri(Uri uri) {
        String host = uri.getHost();
        if (host == null) {
            return uri;
        }
        String ip;
        try {
            ip = InetAddress.getByName(host).getHostAddress();
        } catch (UnknownHostException e) {
            DiscoveryLog.d("LookupService", "can't resolve " + host);
            return null;
        }
        if (ip.contains(":")) {
            ip = "[" + ip + "]";
        }
        String authority = uri.getPort() >= 0 ? ip + ":" + uri.getPort() : ip;
        return uri.buildUpon().encodedAuthority(authority).build();
    }
}
