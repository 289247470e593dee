package com.sec.mobileprint.core.googlepdf;

/**
 * Event-source side of GooglePDFObserver. Each doNotify method forwards to every registered
 * observer.
 */
public interface GooglePDFSubject {
    void doNotifyCannotOpenFile();

    void doNotifyFileLoadingFinished();

    void doNotifyImageReload(int i);

    void doNotifyLoadedPage(int i);

    void doNotifyMemoryOverflow();

    void doNotifyPDFInputPassword();

    void doNotifyStartFileLoading();

    void doNotifyUpdatablePage(int i);

    void registerObserver(GooglePDFObserver googlePDFObserver);

    void removeObserver(GooglePDFObserver googlePDFObserver);
}
