/*
 * Normalizes a model name: it removes each 'samsung' in any case, cuts from 'series' to the end
 * and trims, so 'Samsung M2020 Series' becomes 'M2020'.
 */
package com.sec.print.samsungmodellistlib.utils;

import java.util.regex.Pattern;

public abstract class Utils
{
    public static String getFixedModelName(String modelName)
    {
        String SAMSUNG_TAG_STRING = "samsung";
        String SERIES_TAG_STRING = "series";
        return modelName.replaceAll("(?i)" + Pattern.quote(SAMSUNG_TAG_STRING) + "|" + Pattern.quote(SERIES_TAG_STRING)
                + ".*", "").trim();
    }
}
