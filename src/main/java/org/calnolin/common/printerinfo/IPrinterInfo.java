package org.calnolin.common.printerinfo;

import android.net.Uri;

import org.calnolin.common.IDefaultJobParams;
import org.calnolin.common.IPrinterCapabilities;

/**
 * This interface represents the information required to construct connect to a
 * printer
 */
public interface IPrinterInfo {
    /**
     * Returns the uri of the printer
     * 
     * @return A uri of the printer
     */
    public Uri getUri();

    /**
     * Returns the IPP resource of the printer
     * 
     * @return IPP resource as string
     */
    public String getIPPResource();

    /**
     * Returns the port of the printer
     * 
     * @return Printer port
     */
    public int getPortNum();

    /**
     * Returns the uri scheme used when connecting
     * 
     * @return Uri scheme as string
     */
    public String getURIScheme();

    /**
     * Returns the printer capabilities object
     * 
     * @return Printer capabilities
     */
    public IPrinterCapabilities getPrinterCaps();

    /**
     * Returns the default job parameters object
     * 
     * @return Default job parameters
     */
    public IDefaultJobParams getDefaultJobParams();

    /**
     * Returns the last error string
     * 
     * @return Last error string
     */
    public String getErrorResult();
}
