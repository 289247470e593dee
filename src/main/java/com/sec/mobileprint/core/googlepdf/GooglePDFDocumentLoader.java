/*
 * Opens a PDF synchronously through the shared renderer singleton and caches its page count.
 * loadDocumentBlocking registers this loader as an observer before opening, so the renderer's
 * start, per-page and finished events arrive during the open call itself. The observer callbacks
 * here only log or do nothing. closePDFDocumentRenderer removes the registration and closes the
 * shared document.
 */
package com.sec.mobileprint.core.googlepdf;

import android.content.Context;

import timber.log.Timber;

public class GooglePDFDocumentLoader implements GooglePDFObserver {
    GooglePDFDocumentRenderer googlePDFDocumentRenderer = null;
    int totalPageCount = 0;

    /**
     * Returns false when the renderer's open fails, and totalPageCount then stays 0. Width and
     * height go to the renderer as 0. Registration is skipped when this loader is already
     * registered, so repeated loads add no duplicate observer.
     */
    public boolean loadDocumentBlocking(Context context, String path, String password) {
        Timber.d("loadDocumentBlocking()");
        this.googlePDFDocumentRenderer = GooglePDFDocumentRenderer.getInstance();
        this.googlePDFDocumentRenderer.registerObserver(this);
        this.totalPageCount = 0;
        if (!this.googlePDFDocumentRenderer.executeOpenDocument(path, password, context, 0, 0)) {
            return false;
        }
        this.totalPageCount = this.googlePDFDocumentRenderer.getTotalPageCount();
        Timber.d("totalPageCount: %s", this.totalPageCount);
        return true;
    }

    public void closePDFDocumentRenderer() {
        if (this.googlePDFDocumentRenderer != null) {
            this.googlePDFDocumentRenderer.removeObserver(this);
            this.googlePDFDocumentRenderer.closeDocument();
            this.googlePDFDocumentRenderer = null;
        }
    }

    public void destroy() {
        closePDFDocumentRenderer();
    }

    /**
     * Returns -999 when no renderer is held, which is before a load or after close. Otherwise it
     * returns the renderer's native handle, which is 0 once the shared document has been closed.
     */
    public long getHandle() {
        if (this.googlePDFDocumentRenderer == null) {
            return -999;
        }
        return this.googlePDFDocumentRenderer.getHandle();
    }

    /**
     * Set at load time. It stays 0 after a failed load, and closing does not reset it.
     */
    public int getTotalPageCount() {
        return this.totalPageCount;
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
    public void notifyUpdatablePage(int pageIndex) {
    }

    @Override
    public void notifyFileLoadingFinished() {
        Timber.d("notifyFileLoadingFinished");
    }

    @Override
    public void notifyCannotOpenFile() {
        Timber.d("notifyCannotOpenFile");
    }

    @Override
    public void notifyPDFInputPassword() {
    }

    @Override
    public void notifyMemoryOverflow() {
        Timber.d("notifyMemoryOverflow");
    }

    @Override
    public void notifyReLoadedImagePage(int pageIndex) {
    }
}
