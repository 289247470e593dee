package com.sec.print.mobileprint.utils.deviceinfoloader;

import com.sec.print.samsungmodellistlib.business.ModelList;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads facts about the model list file.
 */
public class DeviceInfoLoader {

    private DeviceInfoLoader() {
    }

    /**
     * The Version of a model list ("unknown" when it has none); the stream is read to its end.
     */
    public static String getModelListVersion(InputStream inputStream) throws IOException {
        return new ModelList(inputStream).getModelListVersion();
    }
}
