package com.sec.print.mobileprint.sf;

/**
 * Java side of the native network scanner library. A session is: getCapabilities, startScanSession,
 * setParameters (or setParameters2 when the scanner asks for a user), then readImageBlock and
 * isLastBlock until the page ends, nextPage while more pages come, and endScanSession. Calls that
 * return int give 0 on success and an error code otherwise; the int arrays carry the error code
 * in [0].
 */
public class ScannerLib {

    static {
        // Loaded when the class is first used; the native methods below cannot run without it.
        System.loadLibrary("ScannerLib");
    }

    public ScannerLib() {
    }

    /**
     * [0] error code, then the scanner's capabilities; [5] the supported sources as a bit mask
     * and [6] non-zero when the scanner requires a user name and password.
     */
    public native int[] getCapabilities(String ipAddress);

    public native int startScanSession(String ipAddress);

    public native int setParameters(int xStart, int yStart, int width, int height, int resolutionMode,
                                    int quality, int source, int color, int compression, String fileName,
                                    int pageMode);

    public native int setParameters2(int xStart, int yStart, int width, int height, int resolutionMode,
                                     int quality, int source, int color, int compression, String fileName,
                                     int pageMode, String userName, String password, int authMode,
                                     int reserved);

    /**
     * [0] error code, [1] 0 while more blocks of the page follow, [5] image width, [7] image height.
     */
    public native int[] readImageBlock();

    /**
     * [0] error code, [1] non-zero when the last block of the page was read.
     */
    public native int[] isLastBlock();

    /**
     * Saves the page and moves to the next one, named after fileName. [0] error code, [1] 1 when
     * more pages are to be scanned, 0 when none.
     */
    public native int[] nextPage(String fileName);

    public native int endScanSession();

    /**
     * Cancels the running session from another thread.
     */
    public native void asyncCancel();

    public native int convertImageFormat(String sourceFileName, String targetFileName, int scale, int fileType);

    public native int convertImagesToPDF(String[] imageFileNames, String pdfFileName, float pageWidth,
                                         float pageHeight, float margin, int orientation, int fitMode);
}
