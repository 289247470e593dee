/*
 * Holds one lazily built ModelList for the whole process, made under double-checked locking on a
 * volatile field, so concurrent first calls build it only once.
 */
package com.sec.mobileprint.core.utils;

import android.content.Context;

import com.sec.print.samsungmodellistlib.business.ModelList;

import java.io.IOException;

public class ModelListInstance {
    public static volatile ModelList sModelList;

    private ModelListInstance() {
    }

    public static ModelList getInstance(Context context) throws IOException {
        // If the constructor throws IOException, the field stays null and the next call tries
        // again.
        ModelList result = sModelList;
        if (result == null) {
            synchronized (ModelListInstance.class) {
                result = sModelList;
                if (result == null) {
                    sModelList = result = new ModelList(context);
                }
            }
        }
        return result;
    }
}
