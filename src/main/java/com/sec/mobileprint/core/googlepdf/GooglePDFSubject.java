package com.sec.mobileprint.core.googlepdf;

/**
 * Broadcast side of the observer pair. Each doNotify method forwards one event to every registered
 * GooglePDFObserver, and registerObserver and removeObserver manage that set.
 */
public interface GooglePDFSubject {
    void doNotifyCannotOpenFile();

    void doNotifyFileLoadingFinished();

    void doNotifyImageReload(int pageIndex);

    void doNotifyLoadedPage(int pageIndex);

    void doNotifyMemoryOverflow();

    void doNotifyPDFInputPassword();

    void doNotifyStartFileLoading();

    void doNotifyUpdatablePage(int pageIndex);

    void registerObserver(GooglePDFObserver googlePDFObserver);

    void removeObserver(GooglePDFObserver googlePDFObserver);
}
