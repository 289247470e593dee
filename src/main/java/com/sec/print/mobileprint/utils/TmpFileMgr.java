package com.sec.print.mobileprint.utils;

import android.content.Context;

import java.io.File;

/**
 * Keeps the library's temporary files in one root folder under the app's cache folder. Each user
 * gets its own sub folder by name.
 */
public class TmpFileMgr {
    private static final String TMP_ROOT_NAME = "tmp";
    private static TmpFileMgr sInstance;
    private File mTmpRootDir;

    private TmpFileMgr() {
    }

    public static synchronized TmpFileMgr getInstance() {
        if (sInstance == null) {
            sInstance = new TmpFileMgr();
        }
        return sInstance;
    }

    /**
     * Sets the root folder from the context's cache folder; it is created on first use.
     */
    public void init(Context context) {
        mTmpRootDir = new File(context.getCacheDir(), TMP_ROOT_NAME);
    }

    /**
     * Returns the sub folder with this name, creating it when missing.
     */
    public File getTmpSubDir(String subDirName) throws TmpFileMgrException {
        File dir = new File(getTmpRootDir(), subDirName);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new TmpFileMgrException("Can't create folder " + dir);
        }
        return dir;
    }

    /**
     * Deletes everything under the root folder; the root itself stays.
     */
    public void clearTmpRootDir() throws TmpFileMgrException {
        File root = getTmpRootDir();
        File[] children = root.listFiles();
        if (children != null) {
            for (File child : children) {
                if (!delete(child)) {
                    throw new TmpFileMgrException("Can't delete " + child);
                }
            }
        }
    }

    private File getTmpRootDir() throws TmpFileMgrException {
        if (mTmpRootDir == null) {
            throw new TmpFileMgrException("TmpFileMgr is not initialized");
        }
        if (!mTmpRootDir.isDirectory() && !mTmpRootDir.mkdirs()) {
            throw new TmpFileMgrException("Can't create folder " + mTmpRootDir);
        }
        return mTmpRootDir;
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
