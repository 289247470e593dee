/*
 * Immutable holder of per-job facts handed over with a queued print job: whether the target is a
 * manual printer, and the PDF creator and producer strings.
 */
package com.sec.mobileprint.printservice.plugin;

public class PrintJobDetails {
    private final boolean mIsManualPrinter;
    private final String mPdfProducer;
    private final String mPdfCreator;

    /**
     * Creator comes before producer here, the reverse of the field order, so swapping the
     * arguments mixes up the two strings without any error.
     */
    public PrintJobDetails(boolean isManualPrinter, String pdfCreator, String pdfProducer) {
        mIsManualPrinter = isManualPrinter;
        mPdfCreator = pdfCreator;
        mPdfProducer = pdfProducer;
    }

    public boolean isManualPrinter() {
        return mIsManualPrinter;
    }

    public String getPdfProducer() {
        return mPdfProducer;
    }

    public String getPdfCreator() {
        return mPdfCreator;
    }
}
