/*
 * Holds two folder-name strings as static constants shared by other code.
 */
package com.sec.print.mobileprint.utils;

public class Constants {
    public static final String FOLDER_PRINTSERVICE = "PrintService";
    public static final String FOLDER_PDLCOMPOSER = "PDLComposer";

    private Constants() {
        // Private constructor to prevent instantiation
    }
}
