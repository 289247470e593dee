package org.calnolin.printlibrary;

import android.content.Context;

import java.util.ArrayList;

/**
 * The supported media size names, preceded by an empty entry.
 */
class MediaSizeNameList extends ArrayList<String> {
    MediaSizeNameList(Context context) {
        // Supported names start at index 1, because index 0 is this added blank entry.
        add("");
        addAll(MediaSizeMappings.getInstance(context).getSupportedMediaSizeNames());
    }
}
