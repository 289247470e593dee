/*
 * Holds media size names as string constants, so callers share one spelling for each size instead
 * of retyping literals. Most values join a region or class prefix, a size name and a
 * width-by-height with its unit using underscores, as iso_a4_210x297mm does. Hyphens stay inside a
 * part, as in iso_a3-extra_322x445mm, so splitting on underscores gives three pieces. A few values
 * are markers rather than sizes: the unknown size, an empty tray and roll media. The class
 * declares no methods and is used only through its static fields.
 */
package org.calnolin.printlibrary;

/**
 * Media size names used by the Calnolin print library.
 */
public final class CalnolinMediaSizes {
    public static final String NONE = "";
    /**
     * The ANSI constants map onto North American names with the na_ prefix, except ANSI_F, whose
     * value carries asme_, so grouping sizes by prefix puts it apart from C, D and E.
     */
    public static final String ANSI_C = "na_c_17x22in";
    public static final String ANSI_D = "na_d_22x34in";
    public static final String ANSI_E = "na_e_34x44in";
    public static final String ANSI_F = "asme_f_28x40in";
    /**
     * The ISO A entries follow string order rather than size, which is why ISO_A10 sits between
     * ISO_A1 and ISO_A1X3.
     */
    public static final String ISO_2A0 = "iso_2a0_1189x1682mm";
    public static final String ISO_A0 = "iso_a0_841x1189mm";
    /**
     * In the xN variants the width is the long edge of the base sheet and the height is about N
     * times its short edge. A4 is 210x297 mm, so A4x3 is 297 by 3 × 210 = 630 mm, and each later
     * A4xN step adds about 210 mm (841, 1051, 1261 and so on).
     */
    public static final String ISO_A0X3 = "iso_a0x3_1189x2523mm";
    public static final String ISO_A1 = "iso_a1_594x841mm";
    public static final String ISO_A10 = "iso_a10_26x37mm";
    public static final String ISO_A1X3 = "iso_a1x3_841x1783mm";
    public static final String ISO_A1X4 = "iso_a1x4_841x2378mm";
    public static final String ISO_A2 = "iso_a2_420x594mm";
    public static final String ISO_A2X3 = "iso_a2x3_594x1261mm";
    public static final String ISO_A2X4 = "iso_a2x4_594x1682mm";
    public static final String ISO_A2X5 = "iso_a2x5_594x2102mm";
    public static final String ISO_A3 = "iso_a3_297x420mm";
    public static final String ISO_A3X3 = "iso_a3x3_420x891mm";
    public static final String ISO_A3X4 = "iso_a3x4_420x1189mm";
    public static final String ISO_A3X5 = "iso_a3x5_420x1486mm";
    public static final String ISO_A3X6 = "iso_a3x6_420x1783mm";
    public static final String ISO_A3X7 = "iso_a3x7_420x2080mm";
    public static final String ISO_A3_EXTRA = "iso_a3-extra_322x445mm";
    public static final String ISO_A4 = "iso_a4_210x297mm";
    public static final String ISO_A4X3 = "iso_a4x3_297x630mm";
    public static final String ISO_A4X4 = "iso_a4x4_297x841mm";
    public static final String ISO_A4X5 = "iso_a4x5_297x1051mm";
    public static final String ISO_A4X6 = "iso_a4x6_297x1261mm";
    public static final String ISO_A4X7 = "iso_a4x7_297x1471mm";
    public static final String ISO_A4X8 = "iso_a4x8_297x1682mm";
    public static final String ISO_A4X9 = "iso_a4x9_297x1892mm";
    /**
     * Dimensions can be fractional, here 235.5 by 322.3 mm, so code that reads the numbers back
     * out of a value has to accept decimals and not only whole numbers.
     */
    public static final String ISO_A4_EXTRA = "iso_a4-extra_235.5x322.3mm";
    public static final String ISO_A4_TAB = "iso_a4-tab_225x297mm";
    public static final String ISO_A5 = "iso_a5_148x210mm";
    public static final String ISO_A5_EXTRA = "iso_a5-extra_174x235mm";
    public static final String ISO_A6 = "iso_a6_105x148mm";
    public static final String ISO_A7 = "iso_a7_74x105mm";
    public static final String ISO_A8 = "iso_a8_52x74mm";
    public static final String ISO_A9 = "iso_a9_37x52mm";
    public static final String ISO_B0 = "iso_b0_1000x1414mm";
    public static final String ISO_B1 = "iso_b1_707x1000mm";
    public static final String ISO_B10 = "iso_b10_31x44mm";
    public static final String ISO_B2 = "iso_b2_500x707mm";
    public static final String ISO_B3 = "iso_b3_353x500mm";
    public static final String ISO_B4 = "iso_b4_250x353mm";
    public static final String ISO_B5 = "iso_b5_176x250mm";
    public static final String ISO_B5_EXTRA = "iso_b5-extra_201x276mm";
    public static final String ISO_B6 = "iso_b6_125x176mm";
    /**
     * Combined names run two series letters together with no separator. b6c4 takes the 125 mm
     * width of B6 (125x176 mm) and the 324 mm height of C4 (229x324 mm), and c6c5 and c7c6 below
     * pair their sizes the same way.
     */
    public static final String ISO_B6_C4 = "iso_b6c4_125x324mm";
    public static final String ISO_B7 = "iso_b7_88x125mm";
    public static final String ISO_B8 = "iso_b8_62x88mm";
    public static final String ISO_B9 = "iso_b9_44x62mm";
    public static final String ISO_C0 = "iso_c0_917x1297mm";
    public static final String ISO_C1 = "iso_c1_648x917mm";
    public static final String ISO_C10 = "iso_c10_28x40mm";
    /**
     * Each ISO C long-flap entry repeats its plain C size with width and height swapped: C10 is
     * 28x40 mm and C10 long-flap is 40x28 mm. The DL pair does the same with 110x220 and 220x110
     * mm, while C0 has no long-flap twin.
     */
    public static final String ISO_C10_LONG_FLAP = "iso_c10-long-flap_40x28mm";
    public static final String ISO_C1_LONG_FLAP = "iso_c1-long-flap_917x648mm";
    public static final String ISO_C2 = "iso_c2_458x648mm";
    public static final String ISO_C2_LONG_FLAP = "iso_c2-long-flap_648x458mm";
    public static final String ISO_C3 = "iso_c3_324x458mm";
    public static final String ISO_C3_LONG_FLAP = "iso_c3-long-flap_458x324mm";
    public static final String ISO_C4 = "iso_c4_229x324mm";
    public static final String ISO_C4_LONG_FLAP = "iso_c4-long-flap_324x229mm";
    public static final String ISO_C5 = "iso_c5_162x229mm";
    public static final String ISO_C5_LONG_FLAP = "iso_c5-long-flap_229x162mm";
    public static final String ISO_C6 = "iso_c6_114x162mm";
    public static final String ISO_C6_C5 = "iso_c6c5_114x229mm";
    public static final String ISO_C6_LONG_FLAP = "iso_c6-long-flap_162x114mm";
    public static final String ISO_C7 = "iso_c7_81x114mm";
    public static final String ISO_C7_C6 = "iso_c7c6_81x162mm";
    public static final String ISO_C7_LONG_FLAP = "iso_c7-long-flap_114x81mm";
    public static final String ISO_C8 = "iso_c8_57x81mm";
    public static final String ISO_C8_LONG_FLAP = "iso_c8-long-flap_81x57mm";
    public static final String ISO_C9 = "iso_c9_40x57mm";
    public static final String ISO_C9_LONG_FLAP = "iso_c9-long-flap_57x40mm";
    /**
     * The Java name says DESIGNATED while the value says dl, so matching has to go by the string,
     * whose size is 110x220 mm.
     */
    public static final String ISO_DESIGNATED = "iso_dl_110x220mm";
    public static final String ISO_DL_LONG_FLAP = "iso_dl-long-flap_220x110mm";
    /**
     * RA and SRA sizes are slightly larger than the A size of the same number: RA4 is 215x305 mm
     * and SRA4 is 225x320 mm, against A4 at 210x297 mm.
     */
    public static final String ISO_RA0 = "iso_ra0_860x1220mm";
    public static final String ISO_RA1 = "iso_ra1_610x860mm";
    public static final String ISO_RA2 = "iso_ra2_430x610mm";
    public static final String ISO_RA3 = "iso_ra3_305x430mm";
    public static final String ISO_RA4 = "iso_ra4_215x305mm";
    public static final String ISO_SRA0 = "iso_sra0_900x1280mm";
    public static final String ISO_SRA1 = "iso_sra1_640x900mm";
    public static final String ISO_SRA2 = "iso_sra2_450x640mm";
    public static final String ISO_SRA3 = "iso_sra3_320x450mm";
    public static final String ISO_SRA4 = "iso_sra4_225x320mm";
    /**
     * JIS B shares its letter with ISO B but not its dimensions: JIS B5 is 182x257 mm while ISO B5
     * is 176x250 mm, so the jis_ and iso_ B names are not interchangeable.
     */
    public static final String JIS_B0 = "jis_b0_1030x1456mm";
    public static final String JIS_B1 = "jis_b1_728x1030mm";
    public static final String JIS_B10 = "jis_b10_32x45mm";
    public static final String JIS_B2 = "jis_b2_515x728mm";
    public static final String JIS_B3 = "jis_b3_364x515mm";
    public static final String JIS_B4 = "jis_b4_257x364mm";
    public static final String JIS_B5 = "jis_b5_182x257mm";
    public static final String JIS_B6 = "jis_b6_128x182mm";
    public static final String JIS_B7 = "jis_b7_91x128mm";
    public static final String JIS_B8 = "jis_b8_64x91mm";
    public static final String JIS_B9 = "jis_b9_45x64mm";
    public static final String JIS_EXEC_216X330MM = "jis_exec_216x330mm";
    /**
     * The chou and youchou entries pair up with width and height swapped: chou2 is 111.1x146 mm
     * and youchou2 long-flap is 146x111.1 mm. chou3 and chou4 match youchou3 and youchou4 the same
     * way, and chou40 has no such twin.
     */
    public static final String JPN_CHOU2 = "jpn_chou2_111.1x146mm";
    public static final String JPN_CHOU3 = "jpn_chou3_120x235mm";
    public static final String JPN_CHOU4 = "jpn_chou4_90x205mm";
    public static final String JPN_CHOU40 = "jpn_chou40_90x225mm";
    public static final String JPN_HAGAKI = "jpn_hagaki_100x148mm";
    public static final String JPN_KAHU = "jpn_kahu_240x322.1mm";
    public static final String JPN_KAKU2 = "jpn_kaku2_240x332mm";
    public static final String JPN_KAKU3 = "jpn_kaku3_216x277mm";
    public static final String JPN_KAKU4 = "jpn_kaku4_197x267mm";
    public static final String JPN_KAKU5 = "jpn_kaku5_190x240mm";
    public static final String JPN_KAKU7 = "jpn_kaku7_142x205mm";
    public static final String JPN_KAKU8 = "jpn_kaku8_119x197mm";
    public static final String JPN_OUFUKU_PC = "jpn_oufuku_148x200mm";
    public static final String JPN_YOUCHOU2_LONG_FLAP = "jpn_youchou2-long-flap_146x111.1mm";
    public static final String JPN_YOUCHOU3_LONG_FLAP = "jpn_youchou3-long-flap_235x120mm";
    public static final String JPN_YOUCHOU4_LONG_FLAP = "jpn_youchou4-long-flap_205x90mm";
    /**
     * Each you entry, 1 and 3 to 7, has a long-flap twin directly after it with the dimensions
     * swapped, such as you1 at 120x176 mm and its long-flap at 176x120 mm.
     */
    public static final String JPN_YOU1 = "jpn_you1_120x176mm";
    public static final String JPN_YOU1_LONG_FLAP = "jpn_you1-long-flap_176x120mm";
    public static final String JPN_YOU3 = "jpn_you3_98x148mm";
    public static final String JPN_YOU3_LONG_FLAP = "jpn_you3-long-flap_148x98mm";
    public static final String JPN_YOU4 = "jpn_you4_105x235mm";
    public static final String JPN_YOU4_LONG_FLAP = "jpn_you4-long-flap_235x105mm";
    public static final String JPN_YOU5 = "jpn_you5_95x217mm";
    public static final String JPN_YOU5_LONG_FLAP = "jpn_you5-long-flap_217x95mm";
    public static final String JPN_YOU6 = "jpn_you6_98x190mm";
    public static final String JPN_YOU6_LONG_FLAP = "jpn_you6-long-flap_190x98mm";
    public static final String JPN_YOU7 = "jpn_you7_92x165mm";
    public static final String JPN_YOU7_LONG_FLAP = "jpn_you7-long-flap_165x92mm";
    /**
     * North American values give inches with an in suffix, so a converter has to read the unit
     * from the end of the value. Letter at 8.5x11 in is 8.5 × 25.4 = 215.9 by 11 × 25.4 = 279.4
     * mm.
     */
    public static final String LEGAL = "na_legal_8.5x14in";
    public static final String LETTER = "na_letter_8.5x11in";
    public static final String MONARCH_ENVELOPE = "na_monarch_3.875x7.5in";
    public static final String INVOICE = "na_invoice_5.5x8.5in";
    public static final String OE_PHOTO_L = "oe_photo-l_3.5x5in";
    public static final String OM_CARD = "om_card_54x86mm";
    public static final String OM_DAI_275X395MM = "om_dai-pa-kai_275x395mm";
    public static final String OM_DSC_PHOTO = "om_dsc-photo_89x119mm";
    public static final String OM_FOLIO = "om_folio_210x330mm";
    public static final String OM_FOLIO_SP = "om_folio-sp_215x315mm";
    public static final String OM_INVITE = "om_invite_220x220mm";
    public static final String OM_ITALIAN = "om_italian_110x230mm";
    public static final String OM_JUURO = "om_juuro-ku-kai_198x275mm";
    public static final String OM_LARGE_PHOTO = "om_large-photo_200x300";
    public static final String OM_MEDIUM_PHOTO = "om_medium-photo_130x180mm";
    public static final String OM_PA_KAI_267X389MM = "om_pa-kai_267x389mm";
    public static final String OM_POSTFIX_114X229MM = "om_postfix_114x229mm";
    public static final String OM_SMALL_PHOTO = "om_small-photo_100x150mm";
    public static final String OM_WIDE_PHOTO = "om_wide-photo_100x200mm";
    /**
     * PRC_10 has the same 324x458 mm as ISO_C3 but a different string, so comparing names treats
     * them as two sizes even though their dimensions match.
     */
    public static final String PRC_10_324X458MM = "prc_10_324x458mm";
    public static final String PRC_16K = "prc_16k_146x215mm";
    public static final String PRC_1_102X165MM = "prc_1_102x165mm";
    public static final String PRC_2_102X176MM = "prc_2_102x176mm";
    public static final String PRC_32K = "prc_32k_97x151mm";
    public static final String PRC_3_125X176MM = "prc_3_125x176mm";
    public static final String PRC_4_110X208MM = "prc_4_110x208mm";
    public static final String PRC_5_110X220MM = "prc_5_110x220mm";
    public static final String PRC_6_120X320MM = "prc_6_120x320mm";
    public static final String PRC_7_160X230MM = "prc_7_160x230mm";
    public static final String PRC_8_120X309MM = "prc_8_120x309mm";
    /**
     * In these values the size name repeats the dimensions, as in na_10x13_10x13in. The word
     * ENVELOPE in some constant names does not appear in the strings.
     */
    public static final String NA_10X11 = "na_10x11_10x11in";
    public static final String NA_10X13_ENVELOPE = "na_10x13_10x13in";
    public static final String NA_10X14_ENVELOPE = "na_10x14_10x14in";
    public static final String NA_10X15_ENVELOPE = "na_10x15_10x15in";
    public static final String NA_11X12 = "na_11x12_11x12in";
    public static final String NA_11X15 = "na_11x15_11x15in";
    public static final String NA_12X19 = "na_12x19_12x19in";
    public static final String NA_6X9_ENVELOPE = "na_6x9_6x9in";
    public static final String NA_7X9_ENVELOPE = "na_7x9_7x9in";
    public static final String NA_9X11_ENVELOPE = "na_9x11_9x11in";
    /**
     * na_a2 is an inch size, 4.375x5.75 in, and shares only its letters with ISO_A2 at 420x594 mm.
     */
    public static final String NA_A2 = "na_a2_4.375x5.75in";
    public static final String NA_ARCH_A = "na_arch-a_9x12in";
    public static final String NA_ARCH_B = "na_arch-b_12x18in";
    public static final String NA_ARCH_C = "na_arch-c_18x24in";
    public static final String NA_ARCH_D = "na_arch-d_24x36in";
    public static final String NA_ARCH_E = "na_arch-e_36x48in";
    /**
     * The value says wide-format rather than arch-e1, so lookups have to use this spelling. At
     * 30x42 in it is smaller than ARCH_E at 36x48 in.
     */
    public static final String NA_ARCH_E1 = "na_wide-format_30x42in";
    public static final String NA_C5 = "na_c5_6.5x9.5in";
    public static final String NA_EDP = "na_edp_11x14in";
    public static final String NA_EUR_EDP = "na_eur-edp_12x14in";
    public static final String NA_F = "na_f_44x68in";
    public static final String NA_FANFOLD_EUR = "na_fanfold-eur_8.5x12in";
    public static final String NA_FANFOLD_US = "na_fanfold-us_11x14.875in";
    public static final String NA_FOOLSCAP = "na_foolscap_8.5x13in";
    public static final String NA_GOVT_LEGAL = "na_govt-legal_8x13in";
    public static final String NA_GOVT_LETTER = "na_govt-letter_8x10in";
    public static final String NA_INDEX_3X5 = "na_index-3x5_3x5in";
    public static final String NA_INDEX_5X8 = "na_index-5x8_5x8in";
    /**
     * The value is the extended 4x6 index card at 6x8 in; the plain 4x6 card is PHOTO_4x6in at the
     * end of the class.
     */
    public static final String NA_INDEX_6X8 = "na_index-4x6-ext_6x8in";
    public static final String NA_LEDGER_11X17 = "na_ledger_11x17in";
    public static final String NA_LEGAL_EXTRA = "na_legal-extra_9.5x15in";
    public static final String NA_LETTER_EXTRA = "na_letter-extra_9.5x12in";
    public static final String NA_LETTER_PLUS = "na_letter-plus_8.5x12.69in";
    public static final String NA_MONARCH_LONG_FLAP = "na_monarch-long-flap_7.5x3.875in";
    /**
     * Numbered envelopes, monarch and personal each pair with a long-flap twin whose dimensions
     * are swapped: number-10 is 4.125x9.5 in and its long-flap is 9.5x4.125 in.
     */
    public static final String NA_NUMBER_10_ENVELOPE = "na_number-10_4.125x9.5in";
    public static final String NA_NUMBER_10_LONG_FLAP = "na_number-10-long-flap_9.5x4.125in";
    public static final String NA_NUMBER_11_ENVELOPE = "na_number-11_4.5x10.375in";
    public static final String NA_NUMBER_11_LONG_FLAP = "na_number-11-long-flap_10.375x4.5in";
    public static final String NA_NUMBER_12_ENVELOPE = "na_number-12_4.75x11in";
    public static final String NA_NUMBER_12_LONG_FLAP = "na_number-12-long-flap_11x4.75in";
    public static final String NA_NUMBER_14_ENVELOPE = "na_number-14_5x11.5in";
    public static final String NA_NUMBER_14_LONG_FLAP = "na_number-14-long-flap_11.5x5in";
    public static final String NA_NUMBER_9_ENVELOPE = "na_number-9_3.875x8.875in";
    public static final String NA_NUMBER_9_LONG_FLAP = "na_number-9-long-flap_8.875x3.875in";
    public static final String NA_OFICIO = "na_oficio_8.5x13.4in";
    public static final String NA_PERSONAL = "na_personal_3.625x6.5in";
    public static final String NA_PERSONAL_LONG_FLAP = "na_personal-long-flap_6.5x3.625in";
    public static final String NA_QUARTO = "na_quarto_8.5x10.83in";
    public static final String NA_SUPER_A = "na_super-a_8.94x14in";
    public static final String NA_SUPER_B = "na_super-b_13x19in";
    public static final String ROC16K = "roc_16k_7.75x10.75in";
    public static final String ROC8K = "roc_8k_10.75x15.5in";
    /**
     * Not the same size as NA_SUPER_B: this value is na_b-plus at 12x19.17 in, that one is
     * na_super-b at 13x19 in, so the two constants cannot stand in for each other.
     */
    public static final String SUPER_B = "na_b-plus_12x19.17in";
    public static final String US_EXECUTIVE = "na_executive_7.25x10.5in";
    /**
     * A marker with no size part or dimensions, and upper-case unlike the size names, so code that
     * parses dimensions out of these values has to handle it separately.
     */
    public static final String UNKNOWN_PAPER_SIZE = "UNKNOWN";


    /** Special values for an empty tray and for roll media. */
    public static final String EMPTY_TRAY = "EMPTY";
    /**
     * String.equals is case-sensitive, so tests for these markers have to match exactly: EMPTY is
     * upper-case and roll is lower-case.
     */
    public static final String ROLL_TRAY = "roll";

    /** Photo - 5x7 inch, same as na_5x7 */
    public static final String PHOTO_5x7 = "na_5x7_5x7in";
    /** Photo - 4x6 inch, same as na_index-4x6 */
    public static final String PHOTO_4x6in = "na_index-4x6_4x6in";

}
