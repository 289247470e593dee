package org.calnolin.printservice;

import android.net.Uri;

import java.util.ArrayList;

import org.calnolin.common.PrintServiceUtil;

/**
 * Discovery result for one printer, keyed by uuid. Either URI may be null.
 */
public class DiscoveryPrinterInfo {
    public final String uuid;
    public Uri secureUri;
    public Uri uri;

    /**
     * Creates a DiscoveryPrinterInfo object
     *
     * @param uuid The uuid identifying this printer
     */
    public DiscoveryPrinterInfo(String uuid) {
        this.uuid = uuid;
        this.uri = null;
        this.secureUri = null;
    }

    /**
     * Creates a DiscoveryPrinterInfo object from another
     * object
     *
     * @param copyFrom The object to copy data from
     */
    public DiscoveryPrinterInfo(DiscoveryPrinterInfo copyFrom) {
        // This is a shallow copy, so the Uri objects are shared.
        this(copyFrom.uuid);
        secureUri = copyFrom.secureUri;
        this.uri = copyFrom.uri;
    }

    /**
     * Returns the uri to use for secure printing.
     */
    public Uri getSecureUri() {
        return secureUri;
    }

    /**
     * Returns the uri to use for non-secure printing.
     */
    public Uri getUri() {
        return uri;
    }

    /**
     * Returns a list of URI's that should be verified as
     * working for this printer. When only one of the secure
     * and non-secure uri is known, a counterpart for the
     * other is derived and added.
     * @return List of Uri's, the secure one first
     */
    public ArrayList<Uri> getUriCheckList() {
        ArrayList<Uri> uris = new ArrayList<>();
        if (this.secureUri != null) {
            uris.add(secureUri);
        }
        if (this.uri != null) {
            uris.add(uri);
        }
        if (uris.size() == 1 ) {
            if (secureUri == null && uri != null) {
                uris.add(new Uri.Builder()
                        .scheme("ipps")
                        .encodedAuthority(PrintServiceUtil.getIp(uri.getAuthority()) + ":443")
                        .path(uri.getPath())
                        .build());
            }
            else if (uri == null && secureUri != null) {
                uris.add(new Uri.Builder()
                        .scheme("ipp")
                        .encodedAuthority(PrintServiceUtil.getIp(secureUri.getAuthority()) + ":631")
                        .path(secureUri.getPath())
                        .build());
            }
        }
        return uris;
    }

    /**
     * Returns the uuid uniquely identifying the printer
     *
     * @return The printer uuid
     */
    public String getUuid() {
        return uuid;
    }
}
