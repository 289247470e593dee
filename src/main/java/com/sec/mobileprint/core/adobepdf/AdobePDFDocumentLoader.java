/*
 * Opens a PDF through the shared renderer singleton and turns its callback-based result into a
 * boolean. loadDocumentBlocking registers this loader as an observer, resets its failure flag and
 * then runs the open. The renderer fires its callbacks on the same thread before the open returns,
 * so notifyCannotOpenFile has already set the flag by the time it is read.
 * closePDFDocumentRenderer unregisters, closes the native document and drops the reference.
 */
package com.sec.mobileprint.core.adobepdf;

import android.content.Context;

import timber.log.Timber;

public class AdobePDFDocumentLoader implements AdobePDFObserver {

    AdobePDFDocumentRenderer adobePDFDocumentRenderer = null;

    int totalPageCount = 0;

    /**
     * Set only by notifyCannotOpenFile during executeOpenDocument and read right after it returns.
     */
    boolean cannotOpenFile = false;

    public AdobePDFDocumentLoader() {
    }

    public boolean loadDocumentBlocking(Context context, String path, String username) {
        Timber.d("loadDocumentBlocking()");
        adobePDFDocumentRenderer = AdobePDFDocumentRenderer.getInstance();
        adobePDFDocumentRenderer.registerObserver(this);
        // Reset before each open so a failure from an earlier load does not make a later
        // successful load return false.
        cannotOpenFile = false;
        adobePDFDocumentRenderer.executeOpenDocument(path, context, 0, 0);
        // Copied after the open so the value stays available after closePDFDocumentRenderer drops
        // the renderer.
        totalPageCount = adobePDFDocumentRenderer.getTotalPageCount();
        Timber.d("totalPageCount: %s", totalPageCount);
        return !cannotOpenFile;
    }

    public void closePDFDocumentRenderer() {
        if (adobePDFDocumentRenderer != null) {
            adobePDFDocumentRenderer.removeObserver(this);
            adobePDFDocumentRenderer.closeDocument();
            // Nulling the reference makes repeated close or destroy calls no-ops and makes
            // getHandle fall back to its sentinel.
            adobePDFDocumentRenderer = null;
        }
    }

    public void destroy() {
        closePDFDocumentRenderer();
    }

    public long getHandle() {
        if (adobePDFDocumentRenderer == null) {
            // Sentinel returned before any load or after close, when no renderer is held.
            return -999;
        }
        return adobePDFDocumentRenderer.getHandle();
    }

    public int getTotalPageCount() {
        return totalPageCount;
    }

    @Override
    public void notifyPDFInputPassword() {

    }

    @Override
    public void notifyStartFileLoading() {
        Timber.d("notifyStartFileLoading");
    }

    @Override
    public void notifyLoadedPage(int pageIndex) {
        Timber.d("notifyLoadedPage");
    }

    @Override
    public void notifyReLoadedImagePage(int pageIndex) {

    }

    @Override
    public void notifyUpdatablePage(int pageIndex) {

    }

    @Override
    public void notifyFileLoadingFinished() {
        Timber.d("notifyFileLoadingFinished");
    }

    @Override
    public void notifyCannotOpenFile() {
        Timber.d("notifyCannotOpenFile");
        cannotOpenFile = true;
    }

    @Override
    public void notifyMemoryOverflow() {
        Timber.d("notifyMemoryOverflow");
    }
}
