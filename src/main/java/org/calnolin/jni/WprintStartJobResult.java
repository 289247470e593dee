/*
 * Holds a job handle with a print-format string and a URI-scheme string. All three are final, set
 * once by the constructor and then only read through getters.
 */
package org.calnolin.jni;

public final class WprintStartJobResult {
    private final int mJobHandle;
    private final String mPrintFormat;
    private final String mUriScheme;

    public WprintStartJobResult(int jobHandle, String printFormat, String uriScheme) {
        mJobHandle = jobHandle;
        mPrintFormat = printFormat;
        mUriScheme = uriScheme;
    }

    public int getJobHandle() {
        return mJobHandle;
    }

    public String getPrintFormat() {
        return mPrintFormat;
    }

    public String getUriScheme() {
        return mUriScheme;
    }
}
