package com.sec.mobileprint.googlepdfrendererwrapper;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import timber.log.Timber;

/**
 * Wraps Android PdfRenderer. It keeps one open document, at most one open page and one output
 * bitmap, all reused across calls.
 */
public class WPrintGooglePDFRenderer {

    private static final int BASIC_DPI = 72;
    private PdfRenderer.Page mPage;
    private PdfRenderer mPDFRenderer;
    private Bitmap mBitmap;

    /**
     * Returns the page count, or 0 when the file cannot be opened or parsed, so 0 also signals
     * failure. The password is not used.
     */
    public int PDFDocInit(String filename, String password) {
        File pdfFile = new File(filename);
        ParcelFileDescriptor descriptor = null;
        try {
            descriptor = ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (FileNotFoundException e) {
            return 0;
        }
        try {
            if (mPage != null) {
                mPage.close();
                mPage = null;
            }
            if (mPDFRenderer != null) {
                mPDFRenderer.close();
                mPDFRenderer = null;
            }
            mPDFRenderer = new PdfRenderer(descriptor);
        } catch (Exception e) {
            Timber.w(e);
            try {
                descriptor.close();
            } catch (IOException ignored) {
            }
            return 0;
        }

        return mPDFRenderer.getPageCount();
    }

    public double GetPDFPageAttributesWidth(int PageNumber) {
        // Page numbers are 1-based. Opening the page also makes it the current page for later
        // renders. The size is in points, 1/72 inch.
        PDFOpenPageForRendering(PageNumber);
        return mPage.getWidth();
    }

    public double GetPDFPageAttributesHeight(int PageNumber) {
        PDFOpenPageForRendering(PageNumber);
        return mPage.getHeight();
    }

    /**
     * @param dpi target resolution in dots per inch
     * @return PDF page Width for specific DPI 'dpi'
     */
    private double GetPageWidth(int pageNumber, int dpi) {
        // Example: a 612-point-wide page at 300 dpi gives 612 * 300 / 72 = 2550 pixels.
        return (GetPDFPageAttributesWidth(pageNumber) * dpi / BASIC_DPI);
    }

    /**
     * @param dpi target resolution in dots per inch
     * @return PDF page Height for specific DPI 'dpi'
     */
    private double GetPageHeight(int pageNumber, int dpi) {
        return (GetPDFPageAttributesHeight(pageNumber) * dpi / BASIC_DPI);
    }

    /**
     * @param pageNumber PDF page number that is to be open for rendering
     */
    public void PDFOpenPageForRendering(int pageNumber) {
        // PdfRenderer allows only one open page, so the previous one must be closed before another
        // opens. Asking again for the current page reuses it.
        if (mPage != null) {
            if (mPage.getIndex() == pageNumber - 1) {
                return;
            }
            mPage.close();
            mPage = null;
        }
        mPage = mPDFRenderer.openPage(pageNumber - 1);
    }

    /**
     * @param pageNumber    Page number of a pdf that needs to be converted to image
     * @param dpi           DPI parameter for converted image
     * @param rect_startx   left corner of clip rectangle for converting pdf stripe to bitmap
     * @param rect_starty   top corner of clip rectangle for converting pdf stripe to bitmap ( this is to control vertical banding )
     * @param rect_width    width of clip rectangle for converting pdf stripe to bitmap
     * @param rect_height   height of clip rectangle for converting pdf stripe to bitmap
     * @param bitmap_height height of bitmap to be generated ( this is to control vertical banding )
     * @param zoomfactor    zoom factor for converting pdf to bitmap
     *                      <p>
     *                      This API is to render part of a pdf page into bitmap
     */
    public void PDFRenderPageStripe(int pageNumber, int dpi, int rect_startx, int rect_starty, int rect_width,
                                    int rect_height, int bitmap_height, double zoomfactor, int rotationdegree) {

        PDFOpenPageForRendering(pageNumber);

        double requiredZoomFactor = 1;

        // A non-zero zoomfactor wins. Otherwise dpi sets the scale, and dpi 0 means 72, a scale of
        // 1. Example: 300 dpi gives 300 / 72 = 4.1667.
        if (zoomfactor == 0) {
            if (dpi == 0)
                dpi = BASIC_DPI;
            requiredZoomFactor = (float) (1.0 * dpi / BASIC_DPI);
        } else
            requiredZoomFactor = (float) zoomfactor;

        double pageWidth = GetPageWidth(pageNumber, BASIC_DPI) * requiredZoomFactor;
        double pageHeight = GetPageHeight(pageNumber, BASIC_DPI) * requiredZoomFactor;
        float rotationAngle = 0;
        float translate_x = 0, translate_y = 0;
        double imageWidth = rect_width, imageHeight = rect_height;

        // When page and stripe orientations differ, the page is turned and its width and height
        // swap. A 90-degree turn sends x negative, so x is shifted by the new width. A 270-degree
        // turn sends y negative, so y is shifted by the new height.
        if (pageWidth <= pageHeight && imageWidth > imageHeight) {
            //Rotate 90
            rotationAngle = 90;
            pageWidth = GetPageHeight(pageNumber, BASIC_DPI) * requiredZoomFactor;
            pageHeight = GetPageWidth(pageNumber, BASIC_DPI) * requiredZoomFactor;
            translate_x = (float) pageWidth;
            translate_y = 0;
        } else if (pageWidth > pageHeight && imageWidth <= imageHeight) {
            //Rotate 270
            rotationAngle = 270;
            pageWidth = GetPageHeight(pageNumber, BASIC_DPI) * requiredZoomFactor;
            pageHeight = GetPageWidth(pageNumber, BASIC_DPI) * requiredZoomFactor;
            translate_x = 0;
            translate_y = (float) pageHeight;
        }

        // center the page when it is larger than the image
        float center_x = 0, center_y = 0;
        // The offset is negative and crops equal margins on both sides. Example: image 1000, page
        // 1200 gives -100. A smaller page stays at the origin.
        if (imageWidth < pageWidth) {
            center_x = (float) ((imageWidth - pageWidth) / 2.0);
        }

        if (imageHeight < pageHeight) {
            center_y = (float) ((imageHeight - pageHeight) / 2.0);
        }
        Timber.d("[PDFRenderPageStripe] srcW=%s, srcH=%s, degrees=%s, zoomFactor=%s, dstW=%s, dstH=%s, transX=%s, transY=%s",
                pageWidth, pageHeight, rotationAngle, requiredZoomFactor, imageWidth, imageHeight, center_x, center_y);

        // Post operations apply in order: rotate about the origin, then scale, then translate, so
        // translations are in output pixels. Subtracting rect_starty moves this band of the page
        // up to bitmap row 0.
        Matrix matrix = new Matrix();
        matrix.postRotate(rotationAngle);
        matrix.postScale((float) requiredZoomFactor, (float) requiredZoomFactor);
        matrix.postTranslate(translate_x, translate_y);
        matrix.postTranslate(center_x, center_y - rect_starty);

        // Only the latest stripe is kept; the previous bitmap is released before a new one is
        // allocated.
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }

        mBitmap = Bitmap.createBitmap(rect_width, bitmap_height, Bitmap.Config.ARGB_8888);
        // Filled opaque white first, so areas the page does not cover come out white.
        mBitmap.eraseColor(0xFFFFFFFF);
        Rect destinationClip = new Rect(rect_startx, 0, rect_width,bitmap_height);

        // Perform the rendering
        mPage.render(mBitmap, destinationClip, matrix, PdfRenderer.Page.RENDER_MODE_FOR_PRINT);
    }

    /**
     * Releases the page and the bitmap; the document renderer stays open.
     */
    public void CloseRenderer() {
        if (mPage != null) {
            mPage.close();
            mPage = null;
        }
        if (null != mBitmap) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }


    /**
     * Packs each int little-endian into 4 bytes, e.g. 0x11223344 becomes 44 33 22 11. Returns the
     * bytes written (len * 4), or 0 when an array is null or too short.
     */
    int IntToByte(byte[] Data, int[] Source, int len) {
        int iter, i;
        if (Data == null)
            return 0;
        if (Source == null)
            return 0;
        if (Data.length < (len * 4))
            return 0;
        if (Source.length < len)
            return 0;
        for (iter = 0, i = 0; iter < len; iter++, i += 4) {
            Data[i] = (byte) Source[iter];
            Data[i + 1] = (byte) (Source[iter] >> 8);
            Data[i + 2] = (byte) (Source[iter] >> 16);
            Data[i + 3] = (byte) (Source[iter] >> 24);
        }
        return i;
    }

    /**
     * Needs a prior PDFRenderPageStripe. Returns the last stripe's ARGB pixels row by row, width *
     * height entries. If reading fails, the array comes back unfilled.
     */
    public int[] GetRenderedBytes() {
        int intArray[] = new int[mBitmap.getWidth() * mBitmap.getHeight()];
        try {
            mBitmap.getPixels(intArray, 0, mBitmap.getWidth(), 0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        } catch (Exception e) {
            Timber.i(e, "GetRenderedBytes, EXCEPTION ");
        }

        return intArray;
    }
}
