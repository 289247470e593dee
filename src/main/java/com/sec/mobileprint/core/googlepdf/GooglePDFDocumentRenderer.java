/*
 * Process-wide singleton that wraps a native PDF renderer handle from PDLComposer and broadcasts
 * document events to registered observers. executeOpenDocument creates the handle and opens the
 * file to get a page count. It then fires, synchronously, a start event, one loaded-page event per
 * page and a finished event. closeDocument destroys the handle. Every caller gets the same
 * instance, so observers, handle and page count are shared by all of them.
 */
package com.sec.mobileprint.core.googlepdf;

import android.content.Context;

import com.sec.print.mobileprint.PDLComposer;

import java.util.ArrayList;
import java.util.Iterator;

import timber.log.Timber;

public class GooglePDFDocumentRenderer implements GooglePDFSubject {
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile GooglePDFDocumentRenderer googlePDFDocumentInstance;
    /**
     * Native handle, where 0 means none is held. closeDocument relies on this to skip a second
     * destroy.
     */
    private long handlePrintGooglePDFRenderer = 0;
    private int isPortrait = 1;
    private boolean isOpenedFile = false;
    private boolean mFileLoadingFinished = false;
    /**
     * Overwritten by each open attempt that reaches the native open call, including with 0 when
     * that open finds no pages.
     */
    private int pageCount = 1;
    private ArrayList<GooglePDFObserver> observers = new ArrayList<>();
    public int mScreenWidth = 0;
    public int mScreenHeight = 0;

    private GooglePDFDocumentRenderer() {
    }

    /**
     * The unsynchronized check avoids locking once the instance exists. The second check inside
     * the lock stops two threads that both passed the first check from each constructing one.
     */
    public static GooglePDFDocumentRenderer getInstance() {
        if (googlePDFDocumentInstance == null) {
            synchronized (GooglePDFDocumentRenderer.class) {
                if (googlePDFDocumentInstance == null) {
                    googlePDFDocumentInstance = new GooglePDFDocumentRenderer();
                }
            }
        }
        return googlePDFDocumentInstance;
    }

    public boolean isPDFDocument() {
        return true;
    }

    public long getHandle() {
        return this.handlePrintGooglePDFRenderer;
    }

    /**
     * Every page index gets the same stored value.
     */
    public int isPortrait(int pageIndex) {
        return this.isPortrait;
    }

    public void setAlwaysPortraitMode(boolean isAlwaysPortrait) {
        this.isPortrait = 1;
    }

    public boolean isFileLoadingFinished() {
        return this.mFileLoadingFinished;
    }

    public int getTotalPageCount() {
        return this.pageCount;
    }

    public int getPortrait(int pageIndex) {
        return this.isPortrait;
    }

    public void setOpenFile(boolean openedFile) {
        this.isOpenedFile = openedFile;
    }

    public boolean isOpenedFile() {
        return this.isOpenedFile;
    }

    /**
     * Sends loaded-page events for indexes 0 to pageCount-1 in order. It sets the finished flag
     * before the finished event, so an observer that queries isFileLoadingFinished from that
     * callback sees true. For a 3-page file, observers see pages 0, 1 and 2, then finished.
     */
    private void NotifyCallback() {
        int totalPageCount = getTotalPageCount();
        for (int i = 0; i < totalPageCount; i++) {
            doNotifyLoadedPage(i);
        }
        this.mFileLoadingFinished = true;
        doNotifyFileLoadingFinished();
    }

    /**
     * Returns false without start or finished events when the native open reports zero pages or
     * throws. Only the zero-page case sends notifyCannotOpenFile. width and height are stored as
     * screen width and height only on success.
     */
    public boolean executeOpenDocument(String path, String password, Context context, int width, int height) {
        Timber.i("executeOpenDocument()");
        // Reset first, so a failed open leaves isFileLoadingFinished false.
        this.mFileLoadingFinished = false;
        try {
            // Each call creates a new native handle and overwrites the field. closeDocument is the
            // only place a handle is destroyed.
            this.handlePrintGooglePDFRenderer = PDLComposer.JniGooglePDFRendererWrapperCreate();
            this.pageCount = PDLComposer.JniGooglePDFRendererWrapperOpenDocument(this.handlePrintGooglePDFRenderer, path, password);
            Timber.i("pageCount: %s", this.pageCount);
            // On a zero-page result the handle stays set, so a later closeDocument still destroys
            // it.
            if (this.pageCount == 0) {
                Timber.d("printGooglePDFRenderer.PDFDocInit fail file = %s", path);
                doNotifyCannotOpenFile();
                return false;
            }
            Timber.d("open file = %s", path);
            this.isOpenedFile = true;
        } catch (Exception e) {
            Timber.w(e, "executeOpenDocument error");
            return false;
        }
        this.mScreenWidth = width;
        this.mScreenHeight = height;
        doNotifyStartFileLoading();
        NotifyCallback();
        return true;
    }

    public void closeDocument() {
        // Every loader shares this handle and closes it, so it is destroyed once and then cleared.
        if (this.handlePrintGooglePDFRenderer != 0) {
            PDLComposer.JniGooglePDFRendererWrapperDestroy(this.handlePrintGooglePDFRenderer);
            this.handlePrintGooglePDFRenderer = 0;
        }
        // Cleared even when no handle was held.
        this.isOpenedFile = false;
        System.gc();
    }

    @Override
    public void doNotifyStartFileLoading() {
        // Observers are iterated directly from the ArrayList, so registering or removing an
        // observer from inside a callback throws ConcurrentModificationException.
        Iterator<GooglePDFObserver> it = this.observers.iterator();
        while (it.hasNext()) {
            it.next().notifyStartFileLoading();
        }
    }

    @Override
    public void doNotifyLoadedPage(int pageIndex) {
        Iterator<GooglePDFObserver> it = this.observers.iterator();
        while (it.hasNext()) {
            it.next().notifyLoadedPage(pageIndex);
        }
    }

    @Override
    public void doNotifyUpdatablePage(int pageIndex) {
        Iterator<GooglePDFObserver> it = this.observers.iterator();
        while (it.hasNext()) {
            it.next().notifyUpdatablePage(pageIndex);
        }
    }

    @Override
    public void doNotifyFileLoadingFinished() {
        // Unlike the other broadcasts, any exception from an observer is swallowed here. The
        // exception still stops delivery to the remaining observers, and executeOpenDocument goes
        // on to return true.
        try {
            Iterator<GooglePDFObserver> it = this.observers.iterator();
            while (it.hasNext()) {
                it.next().notifyFileLoadingFinished();
            }
        } catch (Exception unused) {
        }
    }

    @Override
    public void doNotifyCannotOpenFile() {
        Timber.d("doNotifyCannotOpenFile()");
        Iterator<GooglePDFObserver> it = this.observers.iterator();
        while (it.hasNext()) {
            it.next().notifyCannotOpenFile();
        }
    }

    @Override
    public void doNotifyPDFInputPassword() {
        Iterator<GooglePDFObserver> it = this.observers.iterator();
        while (it.hasNext()) {
            it.next().notifyPDFInputPassword();
        }
    }

    @Override
    public void doNotifyMemoryOverflow() {
        Timber.d("doNotifyMemoryOverflow()");
        Iterator<GooglePDFObserver> it = this.observers.iterator();
        while (it.hasNext()) {
            it.next().notifyMemoryOverflow();
        }
    }

    @Override
    public void doNotifyImageReload(int pageIndex) {
        Iterator<GooglePDFObserver> it = this.observers.iterator();
        while (it.hasNext()) {
            it.next().notifyReLoadedImagePage(pageIndex);
        }
    }

    @Override
    public void registerObserver(GooglePDFObserver googlePDFObserver) {
        // contains uses equals, so the same observer registered twice keeps one entry and receives
        // each event once.
        if (!this.observers.contains(googlePDFObserver)) {
            this.observers.add(googlePDFObserver);
        }
    }

    @Override
    public void removeObserver(GooglePDFObserver googlePDFObserver) {
        // Removing an observer that is not registered does nothing.
        this.observers.remove(googlePDFObserver);
    }
}
