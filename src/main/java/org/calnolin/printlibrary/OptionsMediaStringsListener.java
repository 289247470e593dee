/*
 * Fills a job options object's advanced media maps from vendor media strings, then notifies the
 * options listener, or tells it there are no options when the strings are unavailable. First, each
 * available media type name is mapped to itself. Then each key = value line adds a media-size. or
 * media-type. entry whose key is not already present. If no size was chosen yet, the first size
 * key is selected.
 */
package org.calnolin.printlibrary;

import java.util.Arrays;
import java.util.List;

import org.calnolin.printservice.tasks.VendorMediaStrings;

import timber.log.Timber;

/**
 * Handle callback to populate media map data for job options.
 **/
class OptionsMediaStringsListener implements VendorMediaStrings.MediaStringsListener {
    private final CalnolinJobOptions options;

    OptionsMediaStringsListener(CalnolinJobOptions options) {
        this.options = options;
    }

    @Override
    public void onMediaStringsAvailable(final List<String> mediaStrings) {
        for (Integer mediaType : options.mediaType.getAvailable()) {
            String name = CalnolinJobOptions.MEDIA_TYPE_MAPPING_INT.get(mediaType);
            options.advancedMediaTypeMap.put(name, name);
        }
        mediaStrings.forEach(line -> {
            // Stripping quotes and semicolons turns a line such as "media-size.x" = "Y"; into
            // media-size.x = Y before the split. Lines with no separator, or with more than one,
            // give a list whose size is not 2 and are skipped.
            line = line.replaceAll("[\";]", "");
            List<String> keyAndValue = Arrays.asList(line.split(" = "));
            if (keyAndValue.size() == 2) {
                final String key = keyAndValue.get(0);
                final String value = keyAndValue.get(1);
                // Keys over 50 characters or values over 80 are logged and dropped rather than
                // stored.
                if ((key.length() > 50) ||
                        (value.length() > 80)) {
                    Timber.w("mediaStringsUriRequest(): Invalid media string: %s", line);
                } else if (key.startsWith("media-size.") &&
                        !options.advancedMediaSizeMap.containsKey(key)) {
                    options.advancedMediaSizeMap.put(key, value);
                } else if (key.startsWith("media-type.") &&
                        !options.advancedMediaTypeMap.containsKey(key)) {
                    options.advancedMediaTypeMap.put(key, value);
                }
            }
        });
        // Auto-select first advanced media size if specific size not previously selected
        if (!options.advancedMediaSizeMap.isEmpty() &&
                options.selectedAdvancedMediaSize == null) {
            // This takes whichever key the map's iterator returns first.
            options.selectedAdvancedMediaSize = options.advancedMediaSizeMap.keySet().iterator().next();
        }
        // Notify the listener of the update
        if ((options.jobOptionsListenerRef != null) &&
                (options.jobOptionsListenerRef.get() != null)) {
            options.jobOptionsListenerRef.get().onOptionsChanged(options);
        }
    }

    @Override
    public void onMediaStringsUnavailable() {
        Timber.i("onMediaStringsUnavailable");
        if ((options.jobOptionsListenerRef != null) &&
                (options.jobOptionsListenerRef.get() != null)) {
            options.jobOptionsListenerRef.get().onNoOptions();
        }
    }
}
