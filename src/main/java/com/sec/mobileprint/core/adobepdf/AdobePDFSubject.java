/*
 * Event-source side of the observer pairing: observers are added and removed here, and each
 * doNotify method passes one event to the matching callback of every registered observer.
 */
package com.sec.mobileprint.core.adobepdf;

public interface AdobePDFSubject {
    public void doNotifyStartFileLoading();

    public void doNotifyLoadedPage(int pageIndex);

    public void doNotifyFileLoadingFinished();

    public void doNotifyCannotOpenFile();

    public void doNotifyMemoryOverflow();

    public void doNotifyPDFInputPassword();

    public void registerObserver(AdobePDFObserver observer);

    public void removeObserver(AdobePDFObserver observer);

    public void doNotifyImageReload(int pageIndex);

    public void doNotifyUpdatablePage(int pageIndex);
}
