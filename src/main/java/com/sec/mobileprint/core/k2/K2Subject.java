/*
 * Interface for an object that accepts K2Observer registrations and exposes calls for loading
 * start, per-page progress, completion, failures, image reloads, PDF password requests and
 * updatable pages.
 */
package com.sec.mobileprint.core.k2;

public interface K2Subject {
    public void registerObserver(K2Observer o);

    public void doNotifyStartFileLoading();

    /**
     * The page number is passed through as a plain int, with no range check at this level.
     */
    public void doNotifyLoadedPage(int page);

    public void doNotifyFileLoadingFinished();

    public void doNotifyCannotOpenFile();

    public void doNotifyMemoryOverflow();
    
    public void removeObserver(K2Observer o);
    
    public void doNotifyImageReload(int page);
    
    public void doNotifyPDFInputPassword();
    
    public void doNotifyUpdatablePage(int page);
}
