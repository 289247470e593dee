/*
 * Groups a printer's URI, capabilities and job parameters with an error string in one immutable
 * holder; the port, scheme and IPP resource are read from the URI on demand.
 */
package org.calnolin.common;

import android.net.Uri;

import org.calnolin.jni.WprintJobParams;
import org.calnolin.jni.WprintPrinterCapabilities;

public class PrinterInfo {
    private final Uri mUri;
    private final WprintPrinterCapabilities mCaps;
    private final String mErrorResult;
    private final WprintJobParams mJobParams;

    public PrinterInfo(Uri uri, WprintPrinterCapabilities caps, WprintJobParams jobParams, String errorResult) {
        mUri = uri;
        mCaps = caps;
        mJobParams = jobParams;
        mErrorResult = errorResult;
    }

    /**
     * Leaves URI, capabilities and job parameters null, so the URI-based getters need the
     * four-argument constructor.
     */
    public PrinterInfo(String errorResult) {
        this(null, null, null, errorResult);
    }

    public String getErrorResult() {
        return mErrorResult;
    }

    public String getIppResource() {
        return mUri.getPath();
    }

    public WprintJobParams getJobParams() {
        return mJobParams;
    }

    public int getPortNum() {
        return PrintServiceUtil.getPort(mUri.getAuthority());
    }

    public PrinterCapabilities getPrinterCaps() {
        return mCaps;
    }

    public Uri getUri() {
        return mUri;
    }

    public String getUriScheme() {
        return mUri.getScheme();
    }
}
