package org.calnolin.printlibrary;

public final class R {
    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static int calnolin_ic_certified = 0x7f0800e4;
    }

    public static final class string {
        private string() {
        }

        public static int calnolin_iso_a6 = 0x7f1200db;
        public static int calnolin_iso_c5 = 0x7f1200dc;
        public static int calnolin_iso_dl = 0x7f1200dd;
        public static int calnolin_jpn_chou3 = 0x7f1200e0;
        public static int calnolin_jpn_chou4 = 0x7f1200e1;
        public static int calnolin_jpn_chou40 = 0x7f1200e2;
        public static int calnolin_jpn_kaku2 = 0x7f1200e3;
        public static int calnolin_jpn_kaku3 = 0x7f1200e4;
        public static int calnolin_jpn_kaku4 = 0x7f1200e5;
        public static int calnolin_jpn_kaku5 = 0x7f1200e6;
        public static int calnolin_jpn_kaku7 = 0x7f1200e7;
        public static int calnolin_jpn_kaku8 = 0x7f1200e8;
        public static int calnolin_jpn_you4 = 0x7f1200e9;
        public static int calnolin_jpn_you6 = 0x7f1200ea;
        public static int calnolin_na_5x7in = 0x7f1200ef;
        public static int calnolin_na_ansi_c = 0x7f1200f0;
        public static int calnolin_na_ansi_d = 0x7f1200f1;
        public static int calnolin_na_ansi_e = 0x7f1200f2;
        public static int calnolin_na_ansi_f = 0x7f1200f3;
        public static int calnolin_na_arch_a = 0x7f1200f4;
        public static int calnolin_na_arch_b = 0x7f1200f5;
        public static int calnolin_na_arch_c = 0x7f1200f6;
        public static int calnolin_na_arch_d = 0x7f1200f7;
        public static int calnolin_na_arch_e = 0x7f1200f8;
        public static int calnolin_na_arch_e1 = 0x7f1200f9;
        public static int calnolin_na_govt_letter_8x10in = 0x7f1200fa;
        public static int calnolin_na_index_4x6in = 0x7f1200fb;
        public static int calnolin_na_ledger_11x17in = 0x7f1200fc;
        public static int calnolin_na_monarch = 0x7f1200fd;
        public static int calnolin_na_number_10 = 0x7f1200fe;
        public static int calnolin_na_super = 0x7f1200ff;
        public static int calnolin_oe_l_3_5x5in = 0x7f120104;
        public static int calnolin_om_card_54x86mm = 0x7f120106;
        public static int calnolin_om_dsc_photo_89x119mm = 0x7f120107;
        public static int calnolin_printer_list_second_line = 0x7f120117;
        public static int calnolin_resolution_300_dpi = 0x7f120161;
        public static int calnolin_resolution_600_dpi = 0x7f120162;
    }
}
