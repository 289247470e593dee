/*
 * Process-wide singleton that wraps a native PDF renderer handle created through PDLComposer JNI
 * calls, and forwards document events to registered observers. executeOpenDocument creates the
 * handle and opens the file to learn its page count. On the calling thread it then notifies start,
 * then each page in order, then finish, or notifies cannot-open when the count is zero.
 * closeDocument destroys the native handle. The handle, page count and observer list are shared by
 * every user of the instance.
 */
package com.sec.mobileprint.core.adobepdf;

import android.content.Context;

import com.sec.print.mobileprint.PDLComposer;

import java.util.ArrayList;

import timber.log.Timber;

public class AdobePDFDocumentRenderer implements AdobePDFSubject {

    /**
     * Volatile is required for the double-checked locking in getInstance, so another thread never
     * sees a partly built instance.
     */
    private static volatile AdobePDFDocumentRenderer adobePDFDocumentInstance = null;

    public int mScreenWidth = 0;
    public int mScreenHeight = 0;

    private boolean isOpenedFile = false;
    private int isPortrait = 1;
    private boolean mFileLoadingFinished = false;

    private ArrayList<AdobePDFObserver> observers = new ArrayList<>();

    /**
     * Zero means no native wrapper exists, and closeDocument skips the destroy call in that case.
     */
    private long handlePrintAdobePDFRenderer = 0;

    /**
     * Holds 1 until an open replaces it with the native page count.
     */
    private int pageCount = 1;

    private AdobePDFDocumentRenderer() {
    }

    public static AdobePDFDocumentRenderer getInstance() {
        if (adobePDFDocumentInstance == null) {
            synchronized (AdobePDFDocumentRenderer.class) {
                if (adobePDFDocumentInstance == null) {
                    adobePDFDocumentInstance = new AdobePDFDocumentRenderer();
                }
            }
        }
        return adobePDFDocumentInstance;
    }

    public long getHandle() {
        return handlePrintAdobePDFRenderer;
    }

    public int isPortrait(int pageIdx) {
        return isPortrait;
    }

    public void setAlwaysPortraitMode(boolean isAlwaysPortrait) {
        isPortrait = 1;
    }

    public boolean isFileLoadingFinished() {
        return mFileLoadingFinished;
    }

    public int getTotalPageCount() {
        return pageCount;
    }

    public int getPortrait(int index) {
        return isPortrait;
    }

    public void setOpenFile(boolean enable) {
        isOpenedFile = enable;
    }

    public boolean isOpenedFile() {
        return isOpenedFile;
    }

    /**
     * Replays one loaded-page event per page, then the finish event; with 3 pages, observers get
     * pages 0, 1 and 2 and then finish. The flag is set before the finish event so observers that
     * query isFileLoadingFinished inside that callback see true.
     */
    private void NotifyCallback() {
        int pageCount = getTotalPageCount();
        for (int i = 0; i < pageCount; i++) {
            doNotifyLoadedPage(i);
        }
        mFileLoadingFinished = true;
        doNotifyFileLoadingFinished();
    }

    /**
     * Returns false if the handle cannot be created, if the page count is zero, or if an exception
     * is thrown. Observers are told only in the zero-page case. Width and height are stored only
     * after a successful open.
     */
    boolean executeOpenDocument(String path, Context mContext, int width, int height) {
        Timber.i("executeOpenDocument()");
        // Cleared first so isFileLoadingFinished reads false for the whole time the open is
        // running.
        mFileLoadingFinished = false;
        try {
            handlePrintAdobePDFRenderer = PDLComposer.JniAdobePDFRendererWrapperCreate();
            if (handlePrintAdobePDFRenderer ==  0) {
                Timber.e("Can't create Adobe PDF renderer wrapper handle");
                return false;
            }
            pageCount =
                    PDLComposer.JniAdobePDFRendererWrapperOpenDocument(handlePrintAdobePDFRenderer, path);
            Timber.i("pageCount: %s", pageCount);
            // A page count of zero from the native open is the signal that the file could not be
            // opened.
            if (pageCount == 0) {
                Timber.d("printAdobePDFRenderer.PDFDocInit fail file = %s", path);
                doNotifyCannotOpenFile();
                return false;
            }
            Timber.d("open file %s", path);
            isOpenedFile = true;
        } catch (Exception e) {
            Timber.e(e, "Adobe PDF renderer openFile()");
            return false;
        }
        mScreenWidth = width;
        mScreenHeight = height;
        doNotifyStartFileLoading();
        NotifyCallback();
        return true;
    }

    void closeDocument() {
        if (handlePrintAdobePDFRenderer != 0) {
            PDLComposer.JniAdobePDFRendererWrapperDestroy(handlePrintAdobePDFRenderer);
        }
        isOpenedFile = false;
        System.gc();
    }

    public boolean isPDFDocument() {
        return true;
    }

    @Override
    public void doNotifyStartFileLoading() {
        // Callbacks must not register or remove observers, because the for-each iterator over the
        // ArrayList would then throw ConcurrentModificationException.
        for (AdobePDFObserver observer : observers) {
            observer.notifyStartFileLoading();
        }
    }

    @Override
    public void doNotifyLoadedPage(int pageIndex) {
        for (AdobePDFObserver observer : observers) {
            observer.notifyLoadedPage(pageIndex);
        }
    }

    @Override
    public void doNotifyFileLoadingFinished() {
        // An exception from any observer is swallowed, and the observers after it in the list are
        // skipped for this event.
        try {
            for (AdobePDFObserver observer : observers) {
                observer.notifyFileLoadingFinished();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void doNotifyCannotOpenFile() {
        Timber.d("doNotifyCannotOpenFile()");
        for (AdobePDFObserver observer : observers) {
            observer.notifyCannotOpenFile();
        }
    }

    @Override
    public void doNotifyMemoryOverflow() {
        Timber.d("doNotifyMemoryOverflow()");
        for (AdobePDFObserver observer : observers) {
            observer.notifyMemoryOverflow();
        }
    }

    @Override
    public void doNotifyPDFInputPassword() {
        for (AdobePDFObserver observer : observers) {
            observer.notifyPDFInputPassword();
        }
    }

    @Override
    public void registerObserver(AdobePDFObserver observer) {
        // The contains check uses equals, so an observer registered twice still receives each
        // event only once.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    @Override
    public void removeObserver(AdobePDFObserver observer) {
        // Removing an observer that is not registered does nothing.
        observers.remove(observer);
    }

    @Override
    public void doNotifyImageReload(int pageIndex) {
        for (AdobePDFObserver observer : observers) {
            observer.notifyReLoadedImagePage(pageIndex);
        }
    }

    @Override
    public void doNotifyUpdatablePage(int pageIndex) {
        for (AdobePDFObserver observer : observers) {
            observer.notifyUpdatablePage(pageIndex);
        }
    }
}
