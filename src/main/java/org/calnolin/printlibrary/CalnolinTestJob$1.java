package org.calnolin.printlibrary;

import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;

import org.calnolin.printservice.Wprint;

/**
 * First stage: reads the printer's ready media sizes, chooses one, then submits the print job with
 * a CalnolinTestJob$2 listener.
 */
public class CalnolinTestJob$1 implements Wprint.OnResponseListener {
    public String mediaSizeName = "iso_a4_210x297mm";

    public CalnolinTestJob$1(final CalnolinTestJob job, final Intent intent) {
        this.job = job;
        this.requestIntent = intent;
    }

    @Override
    public void onFailure(final Intent response) {
        requestIntent.putExtra("media-size-name", mediaSizeName);
        job.core.wprint.sendPrintJobRequest(requestIntent, new CalnolinTestJob$2(job));
    }

    @Override
    public boolean onResponse(final Intent response) {
        final ArrayList<String> resultMediaSizes = response.getStringArrayListExtra(
                "ready-media-sizes");
        // If A4 isn't loaded, prefer letter, then the printer's known default, then the first ready size
        if (resultMediaSizes != null && !resultMediaSizes.isEmpty()) {
            if (!resultMediaSizes.contains(mediaSizeName)) {
                if (resultMediaSizes.contains("na_letter_8.5x11in")) {
                    mediaSizeName = "na_letter_8.5x11in";
                } else {
                    final String mediaDefault = response.getStringExtra("media-default");
                    // The printer default is used only if it is non-empty, known to
                    // MediaSizeMappings and ready. Otherwise the first ready size is used.
                    mediaSizeName = TextUtils.isEmpty(mediaDefault) || !MediaSizeMappings.getInstance(job.core.printService).contextMediaSizes.containsKey(mediaDefault) || !resultMediaSizes.contains(mediaDefault) ? resultMediaSizes.get(0) : mediaDefault;
                }
            }
        }
        // A null or empty ready list leaves the size unchanged.
        requestIntent.putExtra("media-size-name", mediaSizeName);
        job.core.wprint.sendPrintJobRequest(requestIntent, new CalnolinTestJob$2(job));
        return true;
    }

    public final Intent requestIntent;
    public final CalnolinTestJob job;
}
