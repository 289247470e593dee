/*
 * Names a paper type; fromName maps text to one of the shared constants.
 */
package com.sec.print.mobileprint.dm.api;

import java.io.Serializable;

/**
 * A paper type, by name. Two types with the same name (ignoring case) are equal.
 */
public class DMMediaType implements Serializable {
    public static final DMMediaType NORMAL = new DMMediaType("Normal");
    public static final DMMediaType THIN = new DMMediaType("Thin");
    public static final DMMediaType HEAVY_WEIGHT = new DMMediaType("Thick");
    public static final DMMediaType LETTERHEAD = new DMMediaType("Letterhead");
    public static final DMMediaType COLOR = new DMMediaType("Color");
    public static final DMMediaType PHOTO = new DMMediaType("Photo");
    public static final DMMediaType PHOTO111_130 = new DMMediaType("Photo111_130");
    public static final DMMediaType PHOTO131_175 = new DMMediaType("Photo131_175");
    public static final DMMediaType PHOTO176_220 = new DMMediaType("Photo176_220");
    public static final DMMediaType LABELS = new DMMediaType("Labels");
    public static final DMMediaType AUTO = new DMMediaType("Auto");

    /**
     * fromName searches only this array, so a new constant must be added here to be found by name.
     */
    static final DMMediaType[] KNOWN = {NORMAL, THIN, HEAVY_WEIGHT, LETTERHEAD, COLOR, PHOTO,
            PHOTO111_130, PHOTO131_175, PHOTO176_220, LABELS, AUTO};

    private final String mName;

    public DMMediaType(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    /**
     * The known type whose name matches, ignoring case and spaces, or null.
     */
    public static DMMediaType fromName(String name) {
        // Spaces are removed before matching, so "Photo 111_130" finds PHOTO111_130; a null name
        // finds no type and gives null.
        String key = name == null ? "" : name.replace(" ", "");
        for (DMMediaType type : KNOWN) {
            // The shared constant itself is returned, so results of fromName can be compared with
            // ==; the match is on the stored name, so "Thick" gives HEAVY_WEIGHT.
            if (type.mName.equalsIgnoreCase(key)) {
                return type;
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DMMediaType && String.valueOf(mName).equalsIgnoreCase(((DMMediaType) o).mName);
    }

    @Override
    public int hashCode() {
        // The name is lower-cased so that names differing only in case hash alike, matching
        // equalsIgnoreCase in equals.
        return String.valueOf(mName).toLowerCase().hashCode();
    }

    @Override
    public String toString() {
        return mName;
    }
}
