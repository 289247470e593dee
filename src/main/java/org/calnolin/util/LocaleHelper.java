package org.calnolin.util;

import android.content.Context;
import android.os.LocaleList;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Reads the language and country of the context's current configuration.
 */
public final class LocaleHelper {
    /**
     * ISO 3166 country codes that use North American paper sizes (letter) by default.
     */
    public static final Set<String> NORTH_AMERICA_COUNTRIES = Collections.unmodifiableSet(
            new HashSet<>(Arrays.asList("US", "CA", "MX", "PR")));

    private LocaleHelper() {
    }

    private static Locale getLocale(Context context) {
        if (context != null) {
            LocaleList locales = context.getResources().getConfiguration().getLocales();
            if (!locales.isEmpty()) {
                return locales.get(0);
            }
        }
        return Locale.getDefault();
    }

    /**
     * Returns the language as a BCP 47 tag, e.g. "en-US", or "en" when no country is set.
     */
    public static String getLanguage(Context context) {
        Locale locale = getLocale(context);
        String language = locale.getLanguage();
        String country = locale.getCountry();
        return country.isEmpty() ? language : language + "-" + country;
    }

    /**
     * Returns the upper case ISO country code, or an empty string when none is set.
     */
    public static String getCountry(Context context) {
        return getLocale(context).getCountry().toUpperCase(Locale.US);
    }
}
