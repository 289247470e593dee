/*
 * Carries one print request from an application and converts its options for printing. The
 * constructor reads the printer address, file list and job handle out of the settings Bundle.
 * validatePrintJob checks that these are present, and getSamsungPrintJob turns the Bundle's option
 * strings into SamsungPrintSettings and a SamsungPrintJob. Separately, the static
 * replyFinalSetings answers a final-parameters request. It fills in default options, derives
 * resolution, margins, page size and printable pixel dimensions, and replies with an Intent
 * through the message's replyTo messenger.
 */
package com.sec.mobileprint.intentsdk.print;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.sec.mobileprint.core.print.SamsungPrintJob;
import com.sec.mobileprint.core.print.SamsungPrintSettings;
import com.sec.print.mobileprint.printoptionattribute.Chromaticity;
import com.sec.print.mobileprint.printoptionattribute.Duplex;
import com.sec.print.mobileprint.printoptionattribute.Orientation;

import timber.log.Timber;

public class SamsungIntentPrintJob {

    // Printer's IP address
    private String mDeviceIPAddress;
    // Handle of the print job
    private String mJobHandle;
    // Messenger used to return Intent to Application
    private Messenger mMessenger;
    // Files to be printed
    private String[] mPrintFiles;
    // Print options received from the application
    private Bundle mPrintSettings;

    /**
     * The Bundle is dereferenced at once, so a null one throws here; missing keys only leave
     * fields null, which validatePrintJob then rejects.
     */
    public SamsungIntentPrintJob(Bundle printSettings, Messenger messenger) {
        super();
        setPrintSettings(printSettings);
        setMessenger(messenger);
        setDeviceIPAddress(printSettings.getString("printer-address"));
        setPrintFiles(printSettings.getStringArray("file-list"));
        setJobHandle(printSettings.getString("print-job-handle"));
    }

    public void setDeviceIPAddress(String deviceIPAddress) {
        this.mDeviceIPAddress = deviceIPAddress;
    }

    public void setPrintFiles(String[] printFiles) {
        mPrintFiles = printFiles;
    }

    /**
     * Replacing the Bundle does not refresh the address, files or handle read in the constructor,
     * but it does change what validatePrintJob and getSamsungPrintJob read.
     */
    public void setPrintSettings(Bundle printSettings) {
        this.mPrintSettings = printSettings;
    }

    public String getJobHandle() {
        return mJobHandle;
    }

    public void setJobHandle(String jobHandle) {
        this.mJobHandle = jobHandle;
    }

    public void setMessenger(Messenger messenger) {
        mMessenger = messenger;
    }

    /**
     * The file check reads file-list from the stored Bundle, not mPrintFiles, so calling
     * setPrintFiles does not change the outcome.
     */
    public boolean validatePrintJob() {
        if ((mJobHandle == null || mJobHandle.length() == 0) || (mDeviceIPAddress == null || mDeviceIPAddress.length() == 0)
                || mPrintSettings.getStringArray("file-list") == null
                || mPrintSettings.getStringArray("file-list").length == 0) {
            return false;
        } else
            return true;

    }

    /**
     * msg.obj must be the request Intent and msg.replyTo the messenger to answer. Options are read
     * from and written back into the Intent's extras Bundle, so the defaults filled in here are
     * echoed back in the success reply.
     */
    public static void replyFinalSetings(Message msg) {
        Intent intent = (Intent) msg.obj;
        String ipaddr = null;
        Bundle opts = intent.getExtras();

        ipaddr = intent.getStringExtra("printer-address");
        // An empty address is treated like a missing one, and either leads to the error reply
        // below.
        if(ipaddr == null || ipaddr.length() == 0) ipaddr = null;

        int copies = opts.getInt("copies", 1);
        // No upper cap is applied here, unlike getSamsungPrintJob, so a request for 500 copies is
        // echoed back as 500.
        if(copies < 1) copies = 1;
        opts.putInt("copies", copies);

        String quality = opts.getString("print-quality", "normal");
        opts.putString("print-quality", quality);
        int resolution;
        // high maps to 600 dpi, draft to 150, and normal or any unrecognised quality to 300.
        if (quality.equals("high"))
            resolution = 600;
        else if (quality.equals("draft"))
            resolution = 150;
        else
            resolution = 300;

        String fullbleed = "";
        float page_margin_top;
        float page_margin_left;
        float page_margin_right;
        float page_margin_bottom;

        fullbleed = opts.getString("full-bleed", "off");
        // Only the exact value "on" removes the margins; every other value keeps 0.125 inch on
        // each side.
        if(fullbleed.equals("on")) {
            page_margin_top = 0;
            page_margin_left = 0;
            page_margin_right = 0;
            page_margin_bottom = 0;
        } else {
            page_margin_top = 0.125f;
            page_margin_left = 0.125f;
            page_margin_right = 0.125f;
            page_margin_bottom = 0.125f;
        }
        opts.putString("full-bleed", fullbleed);

        String mediasize = opts.getString("media-size-name", "na_letter_8.5x11in");
        opts.putString("media-size-name", mediasize);
        float page_width;
        float page_height;

        // Only the two index-card names get their own dimensions; every other name, A4 included,
        // is sized as 8.5 by 11 inches.
        if (mediasize.equals("na_index-4x6_4x6in")) {
            page_width = 4;
            page_height = 6;
        } else if (mediasize.equals("na_5x7_5x7in")) {
                page_width = 5;
                page_height = 7;
        }
        else { // Default media is letter
            page_width = 8.5f;
            page_height = 11;
        }

        // The printable size in inches is scaled before truncating. For example, Letter at 300 dpi
        // gives 8.25 * 300 = 2475 pixels wide and 10.75 * 300 = 3225 pixels high.
        int printable_width = Float.valueOf((page_width - (page_margin_left + page_margin_right)) * resolution).intValue();
        // With full bleed on, a 4x6 page at 600 dpi gives 2400 by 3600 pixels.
        int printable_height = Float.valueOf((page_height - (page_margin_top + page_margin_bottom)) * resolution).intValue();

        opts.putInt("print-resolution", resolution);
        opts.putInt("printable-pixel-width", printable_width);
        opts.putInt("printable-pixel-height", printable_height);

        opts.putFloat("page-width", page_width);
        opts.putFloat("page-height", page_height);

        opts.putFloat("page-margin-top", page_margin_top);
        opts.putFloat("page-margin-left", page_margin_left);
        opts.putFloat("page-margin-right", page_margin_right);
        opts.putFloat("page-margin-bottom", page_margin_bottom);

        Intent returnIntent = new Intent();
        // The error reply does not attach the computed options; it holds only the error code and
        // the request action.
        if(ipaddr == null) {
            returnIntent.setAction("org.androidprinting.intent.ACTION_RETURN_PRINT_ERROR");
            returnIntent.putExtra("print-error", "communication-error");
        } else {
            returnIntent.setAction("org.androidprinting.intent.ACTION_RETURN_FINAL_PARAMS");
            returnIntent.putExtras(opts);
        }
        // This echoes the incoming Intent's action so the receiver can match the reply to its
        // request.
        returnIntent.putExtra("request-action", intent.getAction());

        try {
            Messenger r = msg.replyTo;
            Message retMsg = Message.obtain(null, 0, returnIntent);
            r.send(retMsg);
        } catch (RemoteException e) {
            Timber.e("Remote exception requesting print", e);
        }

    }

    /***
     * Convert Bundle containing print options received from the application to a
     * SamsungPrintJob
     *
     * @return the print job for the stored settings, printer address and files
     */
    public SamsungPrintJob getSamsungPrintJob() {
        SamsungPrintSettings printSettings = new SamsungPrintSettings();
        // Absent keys fall back to defaults throughout this method, so an empty Bundle still
        // produces a one-copy, one-sided, monochrome, portrait, photo job.
        int copies = mPrintSettings.getInt("copies", 1);
        // A value below 1 becomes 1, and anything above 99 is capped at 99.
        if (copies < 1)
            copies = 1;
        if (copies > 99)
            copies = 99;
        printSettings.setCopies(copies);

        // Media size and type strings are passed on unchecked; a size name from the capabilities
        // list reaches SamsungPrintSettings exactly as the application sent it.
        String mediaSize = mPrintSettings.getString("media-size-name", "Letter");
        printSettings.setMediaSize(mediaSize);

        String mediaType = mPrintSettings.getString("media-type", "Normal");
        printSettings.setMediaType(mediaType);

        String duplex = mPrintSettings.getString("sides", "one-sided");
        // A sides value matching none of the three names leaves the duplex setting at whatever
        // SamsungPrintSettings starts with.
        if (duplex.equals("one-sided")) {
            printSettings.setDuplex(Duplex.EnumDuplex.DUPLEX_ONE_SIDE);
        } else if (duplex.equals("two-sided-long-edge")) {
            printSettings.setDuplex(Duplex.EnumDuplex.DUPLEX_TWO_SIDE_LONG_EDGE);
        }
        if (duplex.equals("two-sided-short-edge")) {
            printSettings.setDuplex(Duplex.EnumDuplex.DUPLEX_TWO_SIDE_SHORT_EDGE);
        }

        String color = mPrintSettings.getString("print-color-mode", "monochrome");
        // Anything other than exactly "monochrome", including an unknown string, selects color.
        if (color.equals("monochrome")) {
            printSettings.setColor(Chromaticity.EnumChromaticity.MONOCHROME);
        } else {
            printSettings.setColor(Chromaticity.EnumChromaticity.COLOR);
        }

        String orientation = mPrintSettings.getString("orientation-requested", "portrait");
        // Any value other than exactly "portrait" selects landscape.
        if (orientation.equals("portrait")) {
            printSettings.setOrientation(Orientation.EnumOrientation.ORIENTATION_PORTRAINT);
        } else {
            printSettings.setOrientation(Orientation.EnumOrientation.ORIENTATION_LANDSCAPE);
        }

        // Content type: 1 for photo documents, 2 otherwise
        String printCategory = mPrintSettings.getString("print-document-category", "Photo");
        // Only an exact "Photo" match selects the photo content type; the default also gives photo
        // when the key is absent.
        if (printCategory.equals("Photo")) {
            printSettings.setContentType(SamsungPrintSettings.PRINT_CONTENT_TYPE_PHOTO);
        } else {
            printSettings.setContentType(SamsungPrintSettings.PRINT_CONTENT_TYPE_DOCUMENT);
        }

        // This uses the address and files captured by the constructor or setters, not values read
        // again from the Bundle.
        return SamsungPrintJob.createPrintJob(printSettings, mDeviceIPAddress, mPrintFiles);
    }
}
