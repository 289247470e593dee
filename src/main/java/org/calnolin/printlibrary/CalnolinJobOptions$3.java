package org.calnolin.printlibrary;

import android.content.Context;

import java.util.ArrayList;

/**
 * An empty entry followed by the supported media size names
 */
class CalnolinJobOptions$3 extends ArrayList<String> {
    public CalnolinJobOptions$3(Context context) {
        // The empty entry always sits at index 0, ahead of every supported size name.
        add("");
        addAll(MediaSizeMappings.getInstance(context).getSupportedMediaSizeNames());
    }
}
