/*
 * Fills the options object's media and media-type display-name maps from "key = value" strings,
 * picks a default media if none is selected, and then notifies the options observer.
 */
package org.calnolin.printlibrary;

import java.util.Arrays;
import java.util.List;

import org.calnolin.printservice.tasks.VendorMediaStrings;

import timber.log.Timber;

class CalnolinJobOptions$4 implements VendorMediaStrings.MediaStringsListener {
    public final CalnolinJobOptions options;

    public CalnolinJobOptions$4(CalnolinJobOptions options) {
        this.options = options;
    }

    @Override
    public void onMediaStringsAvailable(List<String> mediaStrings) {
        // Maps each available media type's key to itself first; because the containsKey checks
        // below skip existing keys, these seeded entries are never replaced.
        for (Integer mediaType : options.mediaTypeField.getAvailable()) {
            int mediaTypeId = mediaType;
            String mediaTypeKey = CalnolinJobOptions.MEDIA_TYPE_MAPPING_INT.get(mediaTypeId);
            options.mediaTypeNames.put(mediaTypeKey, mediaTypeKey);
        }
        for (String mediaString : mediaStrings) {
            // Entries look like: "key" = "value";
            List<String> media = Arrays.asList(mediaString.replaceAll("[\";]", "").split(" = "));
            // After quotes and semicolons are stripped, "media.a4" = "A4"; splits into two parts;
            // a line with no " = " or with more than one is ignored.
            if (media.size() == 2) {
                if (media.get(0).startsWith("media.") && !options.mediaNames.containsKey(media.get(0))) {
                    options.mediaNames.put(media.get(0), media.get(1));
                } else if (media.get(0).startsWith("media-type.") && !options.mediaTypeNames.containsKey(media.get(0))) {
                    options.mediaTypeNames.put(media.get(0), media.get(1));
                }
            }
        }
        // The default is the first key in the map's iteration order.
        if (!options.mediaNames.isEmpty() && options.selectedMedia == null) {
            options.selectedMedia = options.mediaNames.keySet().iterator().next();
        }
        // Both the reference and its target are checked before the observer is called.
        if (options.optionsObserverRef != null && options.optionsObserverRef.get() != null) {
            options.optionsObserverRef.get().onOptionsChanged(options);
        }
    }

    @Override
    public void onMediaStringsUnavailable() {
        Timber.i("onMediaStringsUnavailable");
    }
}
