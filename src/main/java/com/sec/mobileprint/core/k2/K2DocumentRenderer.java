/*
 * Wraps one shared k2lib instance: creation sets its temporary directory and display resolution,
 * executeOpenDocument sets memory, colour, orientation and fonts before opening a file, and
 * closeDocument stops loading, cancels image work and closes the file. The outcome of an open
 * attempt is sent to registered K2Observer instances, so a caller can wait on the result. Every
 * caller gets the same instance, so the library state and the observer list are shared.
 */
package com.sec.mobileprint.core.k2;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;

import com.quavilia.k2lib;
import com.sec.print.mobileprint.utils.TmpFileMgr;
import com.sec.print.mobileprint.utils.TmpFileMgrException;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

import timber.log.Timber;

/**
 * This class implement K2 document render. Singleton pattern should be used to get instance of class.
 */
public class K2DocumentRenderer implements k2lib.OnFileLoadingListener, k2lib.OnCreateImageListener {
    /**
     * Volatile, so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile K2DocumentRenderer mK2DocumentInstance = null;
    /**
     * Reset to false on each open; stopFileOpen asks the library to break loading only while this
     * is false.
     */
    private boolean mFileLoadingFinished = false;
    private k2lib mK2Library;
    private ArrayList<K2Observer> observers;

    private K2DocumentRenderer() {
        new ReentrantLock();
        observers = new ArrayList<K2Observer>();
        mK2Library = new k2lib();
        mK2Library.setOnCreateImageListener(this);
        mK2Library.setOnFileLoadingListener(this);
        try {
            // The path is passed with a trailing separator; if the temp manager throws, the error
            // is logged and construction goes on without it.
            mK2Library.setTemporary(TmpFileMgr.getInstance().getTmpSubDir("TempK2").getAbsolutePath() + File.separator);
        } catch (TmpFileMgrException e1) {
            Timber.e(e1, "Can't set temporary folder path");
        }

        setPreviewMode100DPI();
    }

    public static K2DocumentRenderer getInstance() {
        if (mK2DocumentInstance == null) {
            synchronized (K2DocumentRenderer.class) {
                // This second check, made inside the lock, stops two threads that both saw null
                // from each creating an instance.
                if (mK2DocumentInstance == null) {
                    mK2DocumentInstance = new K2DocumentRenderer();
                }
            }
        }

        return mK2DocumentInstance;
    }

    public long getK2Handle() {
        return mK2Library.getViewerHandle();
    }

    public void setPrintMode300DPI() {
        Timber.d("DPI - PrintMode 300DPI");
        mK2Library.setDisplayDpi(300);
    }

    public void setPreviewMode100DPI() {
        Timber.d("DPI - PreviewMode 300DPI");
        mK2Library.setDisplayDpi(75);
    }

    public int getTotalPageCount() {
        return mK2Library.pageCount();
    }

    public void stopFileOpen() {
        if (mFileLoadingFinished) {
            return;
        } else {
            Timber.d("breakLoading");
            mK2Library.breakLoading();
        }
    }

    /**
     * Returns true only when openFile reports 0, and observers then get notifyStartFileLoading. A
     * nonzero result sends notifyCannotOpenFile and returns false. Any exception, including one
     * from library setup, returns false without notifying observers.
     */
    public boolean executeOpenDocument(String filename, Context context, int currentPageNumber, int pageEnd) {
        mFileLoadingFinished = false;

        try {
            initK2Library(context);
            int result = mK2Library.openFile(filename, 0);
            if (result != 0) {
                Timber.d("mK2Library.openFile() fail file = %s", filename);
                doNotifyCannotOpenFile();
                return false;
            }

            Timber.d("open file = %s", filename);
        } catch (Exception e) {
            Timber.w(e, "mK2Library.openFile()");
            return false;
        }

        doNotifyStartFileLoading();
        return true;
    }

    public void cancelImageLoad() {
        mK2Library.cancelPageImage();
    }

    /**
     * Loading is stopped and pending page image work is cancelled before closeFile; a nonzero
     * close result is only logged and not reported to the caller.
     */
    public void closeDocument() {
        stopFileOpen();
        cancelImageLoad();
        int result = mK2Library.closeFile();
        if (result != 0) Timber.w("Error close :%s", result);
        System.gc();
    }

    private void initK2Library(Context context) {
        // The library gets half the large memory class, but never less than 100 MB. For a 256 MB
        // class, 256*1024*1024*0.5 = 134217728 bytes, which is above the floor and is used. For a
        // 128 MB class, half is 64 MB, so the floor applies. If the service lookup throws, the 100
        // MB default stays.
        long functionalHeap = 100 * 1024 * 1024; // 100 Mb default
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            functionalHeap = (long) (am.getLargeMemoryClass() * 1024 * 1024 * 0.5);
        } catch (Exception e) {
            Timber.e(e);
        }
        k2lib.setUseableSpace(functionalHeap > 100 * 1024 * 1024 ? functionalHeap : 100 * 1024 * 1024);
        // Resolution is reset to 75 DPI on every open, so setPrintMode300DPI must be called
        // afterwards to get 300 DPI output.
        mK2Library.setDisplayDpi(75);
        mK2Library.setColorType(13);
        mK2Library.setPortrait(true);
        mK2Library.setShowBackground(0);
        String joinedFontPaths = null;
        File[] list = new File(Environment.getRootDirectory().getPath() + "/fonts").listFiles();
        ArrayList<String> fontPaths = new ArrayList<String>();
        // The named fonts are added first, so they lead the joined list.
        fontPaths.add(Environment.getRootDirectory().getPath() + "/fonts/DroidSansFallback.ttf");
        fontPaths.add(Environment.getRootDirectory().getPath() + "/fonts/DroidSans.ttf");
        fontPaths.add(Environment.getRootDirectory().getPath() + "/fonts/Roboto-Regular.ttf");
        fontPaths.add(Environment.getRootDirectory().getPath() + "/fonts/DroidSansArabic.ttf");
        fontPaths.add(Environment.getRootDirectory().getPath() + "/fonts/DroidSansHebrew.ttf");
        fontPaths.add(Environment.getRootDirectory().getPath() + "/fonts/DroidSansHebrew-Regular.ttf");
        fontPaths.add(Environment.getRootDirectory().getPath() + "/fonts/DroidSansThai.ttf");
        fontPaths.add(Environment.getRootDirectory().getPath() + "/fonts/DroidSansArmenian.ttf");
        fontPaths.add(Environment.getRootDirectory().getPath() + "/fonts/DroidSansEthiopic-Regular.ttf");
        fontPaths.add(Environment.getRootDirectory().getPath() + "/fonts/DroidSansGeorgian.ttf");
        fontPaths.add(Environment.getRootDirectory().getPath() + "/fonts/NanumGothic.ttf");
        fontPaths.add(Environment.getRootDirectory().getPath() + "/fonts/NanumMyungjo.ttf");
        // Directory entries are appended until the list holds 100 paths in all, which leaves room
        // for at most 88 after the 12 named ones. Entries that repeat a named font are not
        // removed.
        for (File pfile : list) {
            fontPaths.add(pfile.getAbsolutePath());
            if (fontPaths.size() >= 100) break;
        }
        // Join the existing font paths with ';'
        for (String fontPath : fontPaths) {
            // Paths that do not exist are skipped; if none exist, setFont receives null.
            if (!isExists(fontPath)) continue;
            if (null == joinedFontPaths) {
                joinedFontPaths = fontPath;
            } else {
                joinedFontPaths = joinedFontPaths + ";" + fontPath;
            }
        }
        mK2Library.setFont(joinedFontPaths);
    }

    private boolean isExists(String path) {
        if (path == null) {
            return false;
        }
        return new File(path).exists();
    }

    public void doNotifyStartFileLoading() {
        for (K2Observer observer : observers) {
            observer.notifyStartFileLoading();
        }
    }

    public void doNotifyCannotOpenFile() {
        Timber.e("doNotifyCannotOpenFile()");

        for (K2Observer observer : observers) {
            observer.notifyCannotOpenFile();
        }
    }

    public void registerObserver(K2Observer obs) {
        // Registering the same observer twice has no effect, so it is notified once per event.
        if (!observers.contains(obs)) {
            observers.add(obs);
        }
    }

    public void removeObserver(K2Observer obs) {
        observers.remove(obs);
    }
}
