package org.calnolin.common;

import android.net.Uri;
import android.os.Bundle;

/**
 * The WprintPrinterCapabilities held by PrinterInfo is returned through this type.
 */
public interface PrinterCapabilities {
    /**
     * The PRINTER URI
     */
    public Uri getPrinterUri();

    /**
     * Alternate "secure" URI so we can try both during discovery.
     */
    public Uri getSecurePrinterUri();

    /**
     * Get the SuppliesUri for a given printer.
     */
    public Uri getSuppliesUri();

    /**
     * Convenience method to get a Bundle representation of the capabilities.
     */
    public Bundle getPrinterCapabilities();

}
