/*
 * Callbacks that AdobePDFDocumentRenderer sends to registered listeners, run synchronously on the
 * thread that triggered the event.
 */
package com.sec.mobileprint.core.adobepdf;

public interface AdobePDFObserver {
    public void notifyStartFileLoading();

    /**
     * Page indexes are zero-based and arrive in ascending order, once per page.
     */
    public void notifyLoadedPage(int pageIndex);

    public void notifyFileLoadingFinished();

    public void notifyCannotOpenFile();

    public void notifyMemoryOverflow();

    public void notifyPDFInputPassword();

    public void notifyReLoadedImagePage(int pageIndex);

    public void notifyUpdatablePage(int pageIndex);
}
