package org.calnolin.printlibrary;

import android.content.Context;

import java.util.ArrayList;

/**
 * An empty entry followed by the supported media size names
 */
class MediaSizeNamesWithBlank extends ArrayList<String> {
    public MediaSizeNamesWithBlank(Context context) {
        // The empty entry always sits at index 0, ahead of every supported size name.
        add("");
        addAll(MediaSizeMappings.getInstance(context).getSupportedMediaSizeNames());
    }
}
