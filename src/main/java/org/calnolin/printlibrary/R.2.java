/*
 * Groups named int constants into nested holder classes, one for string entries and one for
 * drawable entries, which callers reach as R.string.x or R.drawable.x. Each class is final with a
 * private constructor, so none can be instantiated or subclassed.
 */
package org.calnolin.printlibrary;

public final class R {

    /**
     * The private constructor blocks instances, so only the static members can be used.
     */
    private R() { }

    public static final class string {
        private string() {
        }

        public static final int calnolin_printer_list_second_line = 2131755191;

        public static final int calnolin_na_5x7in = 2131755160;

        /**
         * These values are distinct but not in declaration order; for example, the ansi entries
         * sit numerically below the arch entries.
         */
        public static final int calnolin_na_arch_a = 2131755165, calnolin_na_arch_b = 2131755166, calnolin_na_arch_c = 2131755167, calnolin_na_arch_d = 2131755168, calnolin_na_arch_e = 2131755169, calnolin_na_ledger_11x17in = 2131755172, calnolin_na_ansi_c = 2131755161, calnolin_na_ansi_d = 2131755162, calnolin_na_ansi_e = 2131755163, calnolin_na_ansi_f = 2131755164, calnolin_na_govt_letter_8x10in = 2131755170, calnolin_na_super = 2131755173, calnolin_oe_l_3_5x5in = 2131755178, calnolin_na_index_4x6in = 2131755171, calnolin_om_card_54x86mm = 2131755179, calnolin_om_dsc_photo_89x119mm = 2131755180;

        /**
         * The two resolution values are consecutive integers.
         */
        public static final int calnolin_resolution_300_dpi = 2131755240, calnolin_resolution_600_dpi = 2131755241;
    }
    public static final class drawable {
        private drawable() {
        }

        public static final int calnolin_ic_certified = 2131230872;
    }
}
