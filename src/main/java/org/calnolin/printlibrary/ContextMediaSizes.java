package org.calnolin.printlibrary;

import android.content.Context;
import android.print.PrintAttributes;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import timber.log.Timber;

/**
 * The media sizes of CalnolinMediaSizes, keyed by PWG media size name, less the ones
 * MediaSizeMappings lists as predefined. A size that the print framework names too (same constant
 * name, or with the "NA_" prefix, e.g. LETTER and NA_LETTER) is the framework's MediaSize, so its
 * id and label are the framework's; any other size is built from its PWG name ("class_name_WxHunit",
 * in or mm), with that name as id and label.
 */
class ContextMediaSizes extends HashMap<String, PrintAttributes.MediaSize> {
    private static final Pattern PWG_SIZE = Pattern.compile(".*_([0-9.]+)x([0-9.]+)(in|mm)$");

    ContextMediaSizes(Context context) {
        for (Field field : CalnolinMediaSizes.class.getFields()) {
            if (!Modifier.isStatic(field.getModifiers()) || field.getType() != String.class) {
                continue;
            }
            try {
                String name = (String) field.get(null);
                if (name == null || MediaSizeMappings.predefinedMediaSizes.containsKey(name) || containsKey(name)) {
                    continue;
                }
                PrintAttributes.MediaSize size = frameworkMediaSize(field.getName());
                if (size == null) {
                    size = fromPwgName(name);
                }
                if (size != null) {
                    put(name, size);
                }
            } catch (IllegalAccessException e) {
                Timber.w(e, "Cannot read %s", field.getName());
            }
        }
    }

    private static PrintAttributes.MediaSize frameworkMediaSize(String constantName) {
        for (String candidate : new String[]{constantName, "NA_" + constantName}) {
            try {
                Field field = PrintAttributes.MediaSize.class.getField(candidate.toUpperCase(Locale.US));
                if (field.getType() == PrintAttributes.MediaSize.class) {
                    return (PrintAttributes.MediaSize) field.get(null);
                }
            } catch (NoSuchFieldException | IllegalAccessException ignored) {
                // not a framework size
            }
        }
        return null;
    }

    /**
     * Sizes are in mils, the unit of PrintAttributes.MediaSize; mm convert as mm / 25.4 * 1000.
     */
    private static PrintAttributes.MediaSize fromPwgName(String name) {
        Matcher matcher = PWG_SIZE.matcher(name);
        if (!matcher.matches()) {
            return null;
        }
        double factor = "in".equals(matcher.group(3)) ? 1000 : 1000 / 25.4;
        int width = (int) (Double.parseDouble(matcher.group(1)) * factor);
        int height = (int) (Double.parseDouble(matcher.group(2)) * factor);
        if (width <= 0 || height <= 0) {
            return null;
        }
        return new PrintAttributes.MediaSize(name, name, width, height);
    }
}
