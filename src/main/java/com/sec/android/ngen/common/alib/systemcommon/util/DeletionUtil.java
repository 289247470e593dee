/*
 * Removes screenshots and image files from the primary external storage. deleteUserData first runs
 * a shell rm -rf on the Screenshots folder and waits for it to finish. It then walks the whole
 * external storage tree through wipeDirectory, deleting each regular file whose name ends in one
 * of the listed image extensions. Errors are logged, not thrown.
 */
package com.sec.android.ngen.common.alib.systemcommon.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import net.obsalio.ui.local.android.lib.common.log.XLog;

public class DeletionUtil {

    private static final String TAG = "DeletionUtil";
    /**
     * Computed once when the class loads, from the external storage path at that moment.
     */
    private static final String SCREENSHOTS_LOCATION = concat(Environment.getExternalStorageDirectory().getAbsolutePath(), "/Pictures/Screenshots");
    private static final String REMOVE_CMD = "rm -rf ";
    private static final List<String> IMAGE_EXTENSIONS = Arrays.asList(".jpg", ".png", ".jpeg", ".bmp", ".tif", ".tiff", ".gif");

    /**
     * Joins all arguments in order; no arguments give an empty string.
     */
    private static String concat(String... args) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < args.length; i++)
            sb.append(args[i]);
        return sb.toString();
    }

    public static void deleteUserData() {
        XLog.i(TAG, "SCREENSHOTS Location - ", SCREENSHOTS_LOCATION);
        File directoryToBeDeleted = new File(SCREENSHOTS_LOCATION);
        StringBuilder cmd = new StringBuilder(REMOVE_CMD).append(directoryToBeDeleted.getAbsolutePath());
        try {
            // Runtime.exec(String) splits the command on whitespace, so a path containing a space
            // would reach rm as separate arguments.
            Process secProcess = Runtime.getRuntime().exec(cmd.toString());
            // Waiting keeps the shell removal finished before the tree walk starts. The exit code
            // is not checked.
            secProcess.waitFor();
        } catch (IOException e) {
            XLog.e(TAG, e.getMessage());
        } catch (InterruptedException e) {
            XLog.e(TAG, e.getMessage());
        }

        // Wiping images from EXTERNAL_STORAGE_DIRECTORY now.
        XLog.i(TAG, "Wiping All the image files now...");
        File f = new File(android.os.Environment.getExternalStorageDirectory().toString());
        wipeDirectory(f.toString());
    }

    private static void wipeDirectory(String mCurrentPhotoPath) {
        File directory = new File(mCurrentPhotoPath);
        File[] files = directory.listFiles();
        // listFiles returns null when the path is not a readable directory; both null and empty
        // skip the loop.
        if ((files != null) && (files.length > 0)) {
            for (File file : files) {
                boolean deleteSts;
                if (!file.isDirectory()) {
                    String fileName = file.getName();
                     XLog.i(TAG, "File - ", file.getAbsolutePath());
                    for (String extn : IMAGE_EXTENSIONS) {
                        // Matching is case-insensitive: "SHOT.PNG" lowercases to "shot.png" and
                        // matches ".png". The break stops checking after the first match.
                        if (fileName.toLowerCase().endsWith(extn)) {
                            deleteSts = file.delete();
                            if (deleteSts)
                                XLog.d(TAG, "Deleted Successfully.");
                            else
                                XLog.e(TAG, "Deletion Failed.");
                            break;
                        }
                    }
                } else {
                    // Subdirectories are walked depth-first by recursion, and directories
                    // themselves are never deleted.
                    wipeDirectory(file.toString());
                }
            }
        }
    }
}
