package org.calnolin.printlibrary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import timber.log.Timber;

public class FilePassThrough extends BroadcastReceiver {

    public static Uri fileUri;
    public static String fileMimeType;
    public static String fileJobId;
    public static String filePageRange;
    public static Boolean filePassThroughAccess = false;
    public static ParcelFileDescriptor filePfd;

    // Intent Extra Values for File Passthrough
    public static final String MPS_ACTION_FILE_PASS_THROUGH = "org.calnolin.printplugin.FILE_PASS_THROUGH";
    public static final String MPS_FILE_URI = "org.calnolin.printplugin.FILE_URI";
    public static final String MPS_FILE_MIME = "org.calnolin.printplugin.FILE_MIME";
    public static final String MPS_FILE_JOB_ID = "org.calnolin.printplugin.FILE_JOB_ID";
    public static final String MPS_PAGE_RANGE = "org.calnolin.printplugin.PAGE_RANGE";

    public static void closeFilePfd() {
        if (filePfd != null) {
            try {
                filePfd.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static String getFileJobId() {
        return fileJobId;
    }

    public static String getFileMimeType() {
        return fileMimeType;
    }

    public static String getFilePageRange() {
        return filePageRange;
    }

    public static Boolean getFilePassThroughAccess() {
        return filePassThroughAccess;
    }

    public static ParcelFileDescriptor getFilePfd() {
        return filePfd;
    }

    public static Uri getFileUri() {
        return fileUri;
    }

    private static boolean isInsideAppData(Context context, File file) throws IOException {
        String base = new File(context.getApplicationInfo().dataDir).getCanonicalPath();
        String path = file.getCanonicalPath();
        return path.equals(base) || path.startsWith(base + File.separator);
    }


    /**
     * Receives the file pass-through broadcast and opens the passed file for reading
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals(MPS_ACTION_FILE_PASS_THROUGH)) {

            Bundle extras = intent.getExtras();

            if (extras != null) {
                String fileUriString = extras.getString(MPS_FILE_URI);
                if (fileUriString == null) {
                    filePassThroughAccess = false;
                    return;
                } else {
                    fileUri = Uri.parse(fileUriString);
                }
                if (fileUri == null) {
                    filePassThroughAccess = false;
                } else {
                    try {
                        File file = new File(fileUri.getPath()).getCanonicalFile();
                        if (isInsideAppData(context, file)) {
                            throw new FileNotFoundException(file.getPath());
                        }
                        filePfd = ParcelFileDescriptor.open(file,
                                ParcelFileDescriptor.MODE_READ_ONLY);
                        filePassThroughAccess = true;

                    } catch (IOException e) {
                        Timber.w(e, "Native file cannot be read!");
                        filePassThroughAccess = false;
                        return;
                    }
                    fileMimeType = extras.getString(MPS_FILE_MIME);
                    fileJobId = extras.getString(MPS_FILE_JOB_ID);
                    filePageRange = extras.getString(MPS_PAGE_RANGE);
                    Timber.d("Page ranges sent by Broadcast: %s", filePageRange);
                }
            } else {
                filePassThroughAccess = false;
            }
        }
    }
}
