/*
 * Counts the pages of one PDF file on a background thread through a PdfRender created in the
 * constructor. doInBackground initializes the renderer, reads the page count for the file's
 * absolute path, and deinitializes it even if the count throws. It returns 0 when the task was
 * stopped before it began or when any step fails. onPostExecute and onCancelled unbind the service
 * unless stop() has already done so; after stop() the flag makes both callbacks skip unbinding.
 */
package com.sec.mobileprint.printservice.plugin.ui;

import android.annotation.SuppressLint;
import android.content.Context;

import java.io.File;

import org.calnolin.common.CoroutinesAsyncTask;
import org.calnolin.jni.PdfRender;

import timber.log.Timber;

@SuppressLint("StaticFieldLeak")
class PdfCountPagesTask extends CoroutinesAsyncTask<Object, Void, Integer> {
    /**
     * Volatile so that a stop() made on one thread is seen by doInBackground running on another.
     */
    private volatile boolean mStopping;

    private final PdfRender mPdfRender;
    private final File mWorkFile;

    PdfCountPagesTask(Context context, File workFile) {
        mStopping = false;
        mWorkFile = workFile;
        mPdfRender = new PdfRender(context, 1);
        mPdfRender.whenBound(this);
    }

    @Override
    public Integer doInBackground(Object... params) {
        // Stays 0 when the task was stopped or an exception was caught, so callers cannot tell an
        // empty file from a failure.
        int result = 0;
        if (!isStopping()) {
            try {
                mPdfRender.init();
                try {
                    result = mPdfRender.getPageCountFromFilename(mWorkFile.getAbsolutePath());
                } finally {
                    // This also runs if the page count throws.
                    mPdfRender.deinit();
                }
            } catch (Exception e) {
                Timber.w(e, "Failed to get page count");
            }
        }

        return result;
    }

    @Override
    public void onCancelled(Integer result) {
        if (!isStopping()) {
            Timber.d("%s cancelled", mWorkFile.getName());
            mPdfRender.unBindService();
        }
    }

    @Override
    public void onPostExecute(Integer result) {
        if (!isStopping()) {
            Timber.d("%s found %s pages", mWorkFile.getName(), result);
            mPdfRender.unBindService();
        }
    }

    boolean isStopping() {
        return mStopping;
    }

    void stop() {
        mPdfRender.unBindService();
        mStopping = true;
    }
}
