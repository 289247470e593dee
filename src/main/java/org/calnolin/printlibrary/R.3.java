/*
 * Holds integer identifiers for drawable and string resources, grouped into nested holder classes
 * that callers read as static constants such as R.string.calnolin_resolution_600_dpi. Each field
 * is a compile-time constant, so other classes get its value copied in when they are compiled.
 */
package org.calnolin.printlibrary;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R
{
	/**
	 * The private constructor keeps the outer holder from being instantiated, so only its static
	 * members are used.
	 */
	private R()
	{
	}

	public static final class drawable
	{
		private drawable()
		{
		}

		public static final int calnolin_ic_certified = 0x7f080096;
	}

	/**
	 * The values rise in the names' alphabetical order but skip some numbers. For example, they
	 * jump from 0x7f100093 to 0x7f100098, so neighbouring names need not have consecutive values.
	 */
	public static final class string
	{
		private string()
		{
		}

		public static final int calnolin_na_5x7in = 0x7f100086;
		public static final int calnolin_na_ansi_c = 0x7f100087;
		public static final int calnolin_na_ansi_d = 0x7f100088;
		public static final int calnolin_na_ansi_e = 0x7f100089;
		public static final int calnolin_na_ansi_f = 0x7f10008a;
		public static final int calnolin_na_arch_a = 0x7f10008b;
		public static final int calnolin_na_arch_b = 0x7f10008c;
		public static final int calnolin_na_arch_c = 0x7f10008d;
		public static final int calnolin_na_arch_d = 0x7f10008e;
		public static final int calnolin_na_arch_e = 0x7f10008f;
		public static final int calnolin_na_govt_letter_8x10in = 0x7f100090;
		public static final int calnolin_na_index_4x6in = 0x7f100091;
		public static final int calnolin_na_ledger_11x17in = 0x7f100092;
		public static final int calnolin_na_super = 0x7f100093;
		public static final int calnolin_oe_l_3_5x5in = 0x7f100098;
		public static final int calnolin_om_card_54x86mm = 0x7f100099;
		public static final int calnolin_om_dsc_photo_89x119mm = 0x7f10009a;
		public static final int calnolin_printer_list_second_line = 0x7f1000a5;
		public static final int calnolin_resolution_300_dpi = 0x7f1000d4;
		public static final int calnolin_resolution_600_dpi = 0x7f1000d5;
	}
}
