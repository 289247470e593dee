package com.sec.mobileprint.core.k2;

import android.content.Context;

import timber.log.Timber;

/**
 * This class wraps K2DocumentRenderer in order to load K2 document in blocking mode.
 */
public class K2DocumentLoader implements K2Observer {
    K2DocumentRenderer k2DocumentRenderer = null;
    boolean isLoadingSuccess = false;
    boolean isLoading = false;
    final Object lockLoading = new Object();

    int totalPageCount = 0;

    /**
     * Loads a K2 synchronously.
     * <p/>
     * After loading you can get page count and k2 handle by using {@link #getTotalPageCount} and {@link #getHandle} methods
     *
     * @param context  - Context
     * @param fileName - File path
     * @param fileType - File type
     * @return - True if the document was loaded, false otherwise
     */
    public boolean loadDocumentBlocking(Context context, String fileName, String fileType) {
        // Refuses a second load on this loader while the first is still in progress.
        if (isWorking()) {
            return false;
        }

        startLoadingLock();
        // Prepare K2 renderer
        k2DocumentRenderer = K2DocumentRenderer.getInstance();
        k2DocumentRenderer.registerObserver(this);

        // Try to load the document
        isLoadingSuccess = k2DocumentRenderer.executeOpenDocument(fileName, context, 0, 0);
        notifyFinishLoading();
        // This must come after executeOpenDocument, because opening reapplies the library settings
        // and resets the DPI to 75.
        k2DocumentRenderer.setPrintMode300DPI();

        // Blocks until notifyFinishLoading runs, for example from notifyCannotOpenFile,
        // closeK2DocumentRenderer or destroy.
        waitUntilFinishLoading();

        if (!isLoadingSuccess) {
            // Closing also clears isLoading, so a later load is not refused.
            closeK2DocumentRenderer();
            return false;
        }

        // Everything is fine
        totalPageCount = k2DocumentRenderer.getTotalPageCount();
        return true;
    }

    /**
     * Call this method when finished using K2DocumentRenderer
     */
    public void closeK2DocumentRenderer() {
        if (k2DocumentRenderer != null) {
            k2DocumentRenderer.removeObserver(this);
            k2DocumentRenderer.closeDocument();
            // Wakes any thread blocked in loadDocumentBlocking and clears isLoading.
            notifyFinishLoading();
            k2DocumentRenderer = null;
        }
    }

    /**
     * Destroys K2DocumentRenderer.
     * <p/>
     * In this case it is the same as closeK2DocumentRenderer
     */
    public void destroy() {
        notifyFinishLoading();
        closeK2DocumentRenderer();
    }

    /**
     * Returns K2 handle.
     *
     * @return K2 handle or -999 if K2 not inited
     */
    public long getHandle() {
        if (null == k2DocumentRenderer) {
            return -999;
        } else {
            return k2DocumentRenderer.getK2Handle();
        }
    }

    /**
     * Returns number of pages in document
     *
     * @return - Page count
     */
    public int getTotalPageCount() {
        return totalPageCount;
    }

    private boolean isWorking() {
        synchronized (lockLoading) {
            return isLoading;
        }
    }

    private void startLoadingLock() {
        synchronized (lockLoading) {
            isLoading = true;
        }
    }

    private void waitUntilFinishLoading() {
        synchronized (lockLoading) {
            // A failure reported during executeOpenDocument runs on this same thread and has
            // already cleared isLoading. Checking first avoids waiting for a notify that has
            // already happened.
            if (isLoading) {
                try {
                    lockLoading.wait();
                } catch (InterruptedException e) {
                    // An interrupt ends the wait early; the caller then decides by
                    // isLoadingSuccess.
                    Timber.w(e, "Interruption during load");
                }
            }
        }
    }

    private void notifyFinishLoading() {
        Timber.d("notifyFinishLoading");
        synchronized (lockLoading) {
            isLoading = false;
            lockLoading.notifyAll();
        }
    }

    @Override
    public void notifyStartFileLoading() {
        Timber.d("notifyStartFileLoading");
    }

    @Override
    public void notifyCannotOpenFile() {
        // Must be set before the waiting thread is woken, since it reads this flag right after
        // waking.
        isLoadingSuccess = false;
        notifyFinishLoading();
        Timber.d("notifyCannotOpenFile");
    }
}
