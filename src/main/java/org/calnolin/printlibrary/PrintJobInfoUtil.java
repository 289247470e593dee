/*
 * Copies a PrintJobInfo into a pooled Parcel and hands that parcel to a decoder to pull out its
 * PrintDocumentInfo. The decoder shown logs a warning with the running SDK level and returns null.
 * Any exception becomes a logged warning and a null result. The parcel is recycled on every path.
 */
package org.calnolin.printlibrary;

import android.os.Build;
import android.os.Parcel;
import android.print.PrintDocumentInfo;
import android.print.PrintJobInfo;

import timber.log.Timber;

public final class PrintJobInfoUtil {

    public static PrintDocumentInfo decodePrintDocumentInfo(final Parcel parcel) {
        Timber.w("decodePrintJobInfo() not valid for this version of OS (%d)", Build.VERSION.SDK_INT);
        return null;
    }

    /**
     * Hack to extract the PrintDocumentInfo parcelated data
     */
    public static PrintDocumentInfo extractPrintDocumentInfo(final PrintJobInfo printJobInfo) {

        // A null job gives null before any parcel is taken from the pool.
        if (printJobInfo == null) {
            return null;
        }

        final Parcel parcel = Parcel.obtain();
        // Flags 0 asks for a plain write with no extra parcelable-write options.
        printJobInfo.writeToParcel(parcel, 0);

        try {
            return decodePrintDocumentInfo(parcel);
        } catch (final Exception e) {
            Timber.w(e, "Failed to obtain PrintDocumentInfo");
            return null;
        } finally {
            // In finally so the pooled parcel goes back even when decoding throws.
            parcel.recycle();
        }
    }
}
