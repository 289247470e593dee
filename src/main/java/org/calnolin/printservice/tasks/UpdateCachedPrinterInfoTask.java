/*
 * Merges fresh media and tray details from the extras into the cached capabilities for a printer.
 * Six fields are compared one by one, arrays by content and the default string with
 * Objects.equals. Each differing field is overwritten in the cached object itself, so later cache
 * readers see the change even when no intent is returned. If anything changed, the task returns a
 * capabilities intent built from the updated bundle with the printer URI added. Missing extras, no
 * cache entry or no change all return null.
 */
package org.calnolin.printservice.tasks;

import android.content.Intent;
import android.os.Bundle;

import java.util.Arrays;
import java.util.Objects;

import org.calnolin.common.PrinterInfo;
import org.calnolin.common.ServiceMessage;
import org.calnolin.jni.WprintJni;
import org.calnolin.jni.WprintPrinterCapabilities;
import org.calnolin.printservice.WprintService;

import timber.log.Timber;

public class UpdateCachedPrinterInfoTask extends AbstractPrinterInfoTask {

    public UpdateCachedPrinterInfoTask(final ServiceMessage serviceMessage, final WprintService serviceRef, final WprintJni jni) {
        super(serviceMessage, serviceRef, jni);
    }

    @Override
    public Intent doInBackground(final Void... params) {

        if (extras == null) {
            return null;
        }

        final String printerAddress = extras.getString("printer-address");
        // The cache key falls back to the printer address when the extras have none.
        final String cacheKey = this.extras.getString("capabilities-cache-key", printerAddress);
        // An absent key reads as null. Arrays.equals treats two nulls as equal but null against a
        // cached array as different, so a missing key overwrites the cached value with null.
        final int[] newMediaSizeNames = this.extras.getIntArray("media-size-name");
        final int[] newReadyMediaSizes = this.extras.getIntArray("ready-media-sizes");
        final int[] newMediaSizeInTray = this.extras.getIntArray("media-size-input-tray");
        final String newMediaDefault = this.extras.getString("media-default");
        final String[] newInputTray = this.extras.getStringArray("input-tray");
        final String[] newMediaTypeInTray = this.extras.getStringArray("media-type-input-tray");

        boolean dirty = false;
        final PrinterInfo printerInfo = getCachedPrinterInfo(cacheKey);
        if (printerInfo == null) {
            return null;
        }
        final WprintPrinterCapabilities printerCapabilities = (WprintPrinterCapabilities) printerInfo.getPrinterCaps();
        if (!Arrays.equals(newMediaSizeNames, printerCapabilities.getMediaSizeNames())) {
            printerCapabilities.setMediaSizeNames(newMediaSizeNames);
            dirty = true;
        }
        if (!Arrays.equals(newReadyMediaSizes, printerCapabilities.getReadyMediaSizes())) {
            printerCapabilities.setReadyMediaSizes(newReadyMediaSizes);
            dirty = true;
        }
        if (!Arrays.equals(newMediaSizeInTray, printerCapabilities.getMediaSizeInTray())) {
            printerCapabilities.setMediaSizeInTray(newMediaSizeInTray);
            dirty = true;
        }
        if (!Objects.equals(newMediaDefault, printerCapabilities.getMediaDefault())) {
            printerCapabilities.setMediaDefault(newMediaDefault);
            dirty = true;
        }
        if (!Arrays.equals(newInputTray, printerCapabilities.getInputTray())) {
            printerCapabilities.setInputTray(newInputTray);
            dirty = true;
        }
        if (!Arrays.equals(newMediaTypeInTray, printerCapabilities.getMediaTypeInTray())) {
            printerCapabilities.setMediaTypeInTray(newMediaTypeInTray);
            dirty = true;
        }

        final Intent returnIntent;
        if (dirty) {
            Timber.d("Cached printer info updated.");

            // The printer URI is put into the capabilities bundle before it becomes the intent's
            // extras, so receivers can tell which printer changed.
            final Bundle extras = printerCapabilities.getPrinterCapabilities();
            extras.putParcelable("printer-uri", printerInfo.getUri());
            returnIntent = new Intent("org.androidprinting.intent.ACTION_RETURN_PRINT_CAPABILITIES").putExtras(extras);
        }
        else {
            returnIntent = null;
        }
        return returnIntent;
    }
}
