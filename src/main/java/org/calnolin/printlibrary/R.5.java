/*
 * Declares fixed integer identifiers for drawable and string entries, grouped into nested classes
 * by kind.
 */
package org.calnolin.printlibrary;

public final class R {

    /**
     * Every field here is static final int with a constant initializer, so Java inlines these
     * values into code that reads them, and changing one requires recompiling those callers.
     */
    public static final class drawable
    {
        public static final int calnolin_ic_certified=0x7f02001b;
        public static final int calnolin_ic_not_certified=0x7f02001d;
        public static final int calnolin_ic_not_certified_wifi_direct=0x7f02001e;
    }

    public static final class string
    {
        public static final int calnolin_na_5x7in=0x7f060014;
        public static final int calnolin_na_govt_letter_8x10in=0x7f060015;
        public static final int calnolin_na_index_4x6in=0x7f060016;
        public static final int calnolin_na_ledger_11x17in=0x7f060017;
        public static final int calnolin_oe_l_3_5x5in=0x7f060018;
        public static final int calnolin_om_card_54x86mm=0x7f060019;
        public static final int calnolin_om_dsc_photo_89x119mm=0x7f06001a;
        /**
         * Fields are ordered by name, not by value, so this identifier sits far above its
         * neighbours numerically.
         */
        public static final int calnolin_printer_list_second_line = 0x7f0600c4;
        public static final int calnolin_resolution_300_dpi=0x7f06001b;
        public static final int calnolin_resolution_600_dpi=0x7f06001c;
    }
}
