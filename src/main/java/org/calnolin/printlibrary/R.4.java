/*
 * Fixed integer Android resource ids: drawable ids for certified and not-certified printer icons,
 * and string ids for paper size names, print resolutions and a printer-list second line.
 */
package org.calnolin.printlibrary;

public final class R {
	public static final class drawable {
		public static final int calnolin_ic_certified = 2130837616;
		public static final int calnolin_ic_not_certified = 2130837618;
		public static final int calnolin_ic_not_certified_wifi_direct = 2130837619;
	}

	/**
	 * These are ids, not text; resolve them through the app's Resources to get the actual strings.
	 */
	public static final class string {
		public static final int calnolin_na_5x7in = 2131165222;
		public static final int calnolin_na_govt_letter_8x10in = 2131165223;
		public static final int calnolin_na_index_4x6in = 2131165224;
		public static final int calnolin_na_ledger_11x17in = 2131165225;
		public static final int calnolin_oe_l_3_5x5in = 2131165226;
		public static final int calnolin_om_card_54x86mm = 2131165227;
		public static final int calnolin_om_dsc_photo_89x119mm = 2131165228;
		public static final int 	calnolin_printer_list_second_line = 2131165435;
		public static final int calnolin_resolution_300_dpi = 2131165229;
		public static final int calnolin_resolution_600_dpi = 2131165230;
	}
}
