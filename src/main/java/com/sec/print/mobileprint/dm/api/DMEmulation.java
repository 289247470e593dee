/*
 * Names a page description language; two emulations are equal when their names match ignoring
 * case, so new DMEmulation("pcl6") equals EMULATION_PCL6.
 */
package com.sec.print.mobileprint.dm.api;

import java.io.Serializable;

/**
 * A page description language that a printer understands, by name.
 */
public class DMEmulation implements Serializable {
    public static final DMEmulation EMULATION_PCL5 = new DMEmulation("PCL5");
    public static final DMEmulation EMULATION_PCL6 = new DMEmulation("PCL6");
    public static final DMEmulation EMULATION_PCL3GUI = new DMEmulation("PCL3GUI");
    public static final DMEmulation EMULATION_PS = new DMEmulation("PS");
    public static final DMEmulation EMULATION_SPL = new DMEmulation("SPL");
    public static final DMEmulation EMULATION_PDF = new DMEmulation("PDF");

    private final String mName;

    public DMEmulation(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    @Override
    public boolean equals(Object o) {
        // The name must not be null: equals calls equalsIgnoreCase on it.
        return o instanceof DMEmulation && mName.equalsIgnoreCase(((DMEmulation) o).mName);
    }

    @Override
    public int hashCode() {
        // Upper-casing the name keeps the hash equal for names that differ only in case, matching
        // equals.
        return mName.toUpperCase().hashCode();
    }

    @Override
    public String toString() {
        return mName;
    }
}
