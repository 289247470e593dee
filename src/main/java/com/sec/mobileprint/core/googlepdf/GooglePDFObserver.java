package com.sec.mobileprint.core.googlepdf;

/**
 * Receives document events that the renderer singleton broadcasts synchronously to observers in
 * registration order.
 */
public interface GooglePDFObserver {
    void notifyCannotOpenFile();

    void notifyFileLoadingFinished();

    void notifyLoadedPage(int pageIndex);

    void notifyMemoryOverflow();

    void notifyPDFInputPassword();

    void notifyReLoadedImagePage(int pageIndex);

    void notifyStartFileLoading();

    void notifyUpdatablePage(int pageIndex);
}
