/*
 * Static file helpers that create a path's parent folders, delete a regular file, and copy one
 * file to another through NIO channels, where the copy first makes the destination's parent
 * folders.
 */
package com.sec.mobileprint.core.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

import timber.log.Timber;

public class FileUtil {

    /**
     * The argument is a file path, and only its parent is created; for example "/a/b/c.txt" makes
     * "/a/b".
     */
    public static void createFolder(String filePath) {
        File destFile = new File(filePath);
        File destFolder = destFile.getParentFile();
        Timber.d("Create Folder : %s", destFolder);
        if (!destFolder.exists()) {
            if (!destFolder.mkdirs()) {
                Timber.d("ERROR - mkdirs");
            }
        }
    }

    public static void deleteFile(String filePath) {
        File file = new File(filePath);
        // Directories and missing paths are ignored, and the result of delete is not checked.
        if (file.isFile()) {
            file.delete();
        }
    }

    /**
     * Returns true only when the transfer finishes without an IOException; each channel and stream
     * is closed in finally either way, and each close error is logged on its own.
     */
    public static boolean copyFileUsingChannel(String src, String dst) {
        FileInputStream fisSrc = null;
        FileOutputStream fosCopy = null;
        FileChannel cSrc = null;
        FileChannel cCopy = null;
        try {
            fisSrc = new FileInputStream(src);
            // The source is opened first, so a missing source throws before any folder is made.
            createFolder(dst);
            fosCopy = new FileOutputStream(dst);
            cSrc = fisSrc.getChannel();
            cCopy = fosCopy.getChannel();
            // copy
            cSrc.transferTo(0, cSrc.size(), cCopy);
            return true;
        } catch (IOException e) {
            Timber.e(e);
        } finally {
            if (cCopy != null) try {
                cCopy.close();
            } catch (IOException e) {
                Timber.e(e);
            }
            if (cSrc != null) try {
                cSrc.close();
            } catch (IOException e) {
                Timber.e(e);
            }
            if (fosCopy != null) try {
                fosCopy.close();
            } catch (IOException e) {
                Timber.e(e);
            }
            if (fisSrc != null) try {
                fisSrc.close();
            } catch (IOException e) {
                Timber.e(e);
            }
        }
        return false;
    }
}
