/*
 * A static table of known paper sizes, each with a numeric id, a display name and a width and
 * height. A free-form name is matched to a table entry, and a list of names becomes SPSMediaSize
 * objects. The private constructor leaves only static use.
 */
package com.sec.print.mobileprint.printoptionattribute;

import com.sec.print.mobileprint.printerinfo.SPSMediaSize;

import java.util.ArrayList;
import java.util.List;

/**
 * The paper sizes the library knows: id, name and size in dots at 300 dpi (portrait).
 */
public class MediaInfo {

    /**
     * In every entry the width is smaller than the height. The ids are not contiguous and do not
     * follow declaration order.
     */
    public enum EnumMediaSize {
        LETTER(0x01, "Letter", 2550, 3300), TABLOID(0x03, "Tabloid", 3300, 5100),
        LEGAL(0x05, "Legal", 2550, 4200), STATEMENT(0x06, "Statement", 1650, 2550),
        EXECUTIVE(0x07, "Executive", 2175, 3150), A3(0x08, "A3", 3508, 4961),
        A4(0x09, "A4", 2480, 3508), A5(0x0b, "A5", 1748, 2480), JISB4(0x0c, "JISB4", 3035, 4299),
        JISB5(0x0d, "JISB5", 2150, 3035), FOLIO(0x0e, "Folio", 2550, 3900),
        B5ENV(0x22, "B5ENV", 2079, 2953), A6(0x46, "A6", 1240, 1748),
        OFICIO(0xbe, "Oficio", 2550, 4050), INDEX_3_5X5(0xfa, "3.5x5", 1050, 1500),
        INDEX_4X6(0xfc, "4x6", 1200, 1800), INDEX_5X7(0xfe, "5x7", 1500, 2100);

        private final int mValue;
        private final String mName;
        private final int mWidth;
        private final int mHeight;

        private EnumMediaSize(int value, String name, int width, int height) {
            mValue = value;
            mName = name;
            mWidth = width;
            mHeight = height;
        }

        public int getValue() {
            return mValue;
        }

        public String getName() {
            return mName;
        }

        public int getWidth() {
            return mWidth;
        }

        public int getHeight() {
            return mHeight;
        }
    }

    private MediaInfo() {
    }

    /**
     * The size whose name matches, ignoring case, spaces and an "in" suffix; null when none does.
     */
    public static EnumMediaSize getMediaSizeID(String mediaName) {
        if (mediaName == null) {
            return null;
        }
        // Spaces are removed before the suffix check, so "4x6 in" and "4x6in" both become "4x6in",
        // then "4x6", and match INDEX_4X6. Only one trailing "in" is removed, and it is removed in
        // any case.
        String key = mediaName.replace(" ", "");
        if (key.toLowerCase().endsWith("in")) {
            key = key.substring(0, key.length() - 2);
        }
        for (EnumMediaSize size : EnumMediaSize.values()) {
            // Because equalsIgnoreCase is used, "a4" and "LETTER" match. The names are distinct,
            // so at most one entry can match.
            if (size.getName().equalsIgnoreCase(key)) {
                return size;
            }
        }
        return null;
    }

    /**
     * One SPSMediaSize (no margins) for each known name, in the given order; unknown names are
     * left out.
     */
    public static ArrayList<SPSMediaSize> getSPSMediaList(List<String> mediaNames) {
        ArrayList<SPSMediaSize> result = new ArrayList<SPSMediaSize>();
        // A null list throws NullPointerException. A null or unknown element is skipped, because
        // getMediaSizeID returns null for it.
        for (String mediaName : mediaNames) {
            EnumMediaSize size = getMediaSizeID(mediaName);
            if (size != null) {
                // Duplicates are not removed: ["A4", "a4"] gives two A4 entries, one for each
                // name.
                result.add(new SPSMediaSize(size.getName(), 0, 0, 0, 0, size.getHeight(), size.getWidth()));
            }
        }
        return result;
    }
}
