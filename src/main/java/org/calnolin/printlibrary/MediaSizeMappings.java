package org.calnolin.printlibrary;

import android.content.Context;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.calnolin.util.LocaleHelper;

import timber.log.Timber;

/**
 * Mapping of PWG media size names to {@link PrintAttributes.MediaSize}s.
 */
public final class MediaSizeMappings {
    /**
     * Default media size name.
     */
    public static final String DEFAULT_MEDIA_SIZE_NAME = "iso_a4_210x297mm";

    /**
     * Set by getInstance on first use and then shared. The context passed on that first call
     * decides contextMediaSizes for every later caller.
     */
    public static MediaSizeMappings instance;

    /**
     * Mapping of additional PWG media size names that are not in {@link #contextMediaSizes}
     * to {@link PrintAttributes.MediaSize}s.
     */
    public static final Map<String, PrintAttributes.MediaSize> predefinedMediaSizes = new HashMap<String, PrintAttributes.MediaSize>() {
        {
            // Sizes are in mils (thousandths of an inch), the unit PrintAttributes.MediaSize
            // takes, and the PWG name serves as both id and label. Metric sizes convert as mm /
            // 25.4 * 1000, so 1189 mm is 46811 mils.
            put("iso_2a0_1189x1682mm", new PrintAttributes.MediaSize("iso_2a0_1189x1682mm", "iso_2a0_1189x1682mm", 46811, 66220)); // Metric 2A0
            put("iso_a0x3_1189x2523mm", new PrintAttributes.MediaSize("iso_a0x3_1189x2523mm", "iso_a0x3_1189x2523mm", 46811, 99330)); // 1189 x 2523 mm (46.8 x 99.3 in)
            // The fraction of a mil is dropped, not rounded: 37 mm is 1456.69 mils and is stored
            // as 1456.
            put("iso_a10_26x37mm", new PrintAttributes.MediaSize("iso_a10_26x37mm", "iso_a10_26x37mm", 1023,1456)); // 26 x 37 mm (1.0 x 1.5 in)
            put("iso_a1x3_841x1783mm", new PrintAttributes.MediaSize("iso_a1x3_841x1783mm", "iso_a1x3_841x1783mm", 33110, 70196)); // 841 x 1783 mm (33.1 x 70.2 in)
            put("iso_a1x4_841x2378mm", new PrintAttributes.MediaSize("iso_a1x4_841x2378mm", "iso_a1x4_841x2378mm", 33110, 93622)); // 841 x 2378 mm (33.1 x 93.6 in)
            put("iso_a2x3_594x1261mm", new PrintAttributes.MediaSize("iso_a2x3_594x1261mm", "iso_a2x3_594x1261mm", 23385, 49645)); // 594 x 1261 mm (23.4 x 49.6 in)
            put("iso_a2x4_594x1682mm", new PrintAttributes.MediaSize("iso_a2x4_594x1682mm", "iso_a2x4_594x1682mm", 23385, 66220)); // 594 x 1682 mm (23.4 x 66.2 in)
            put("iso_a2x5_594x2102mm", new PrintAttributes.MediaSize("iso_a2x5_594x2102mm", "iso_a2x5_594x2102mm", 23385, 82755)); // 594 x 2102 mm (23.4 x 82.8 in)
            put("iso_a3-extra_322x445mm", new PrintAttributes.MediaSize("iso_a3-extra_322x445mm", "iso_a3-extra_322x445mm", 12677, 17519));
            put("iso_a3x3_420x891mm", new PrintAttributes.MediaSize("iso_a3x3_420x891mm", "iso_a3x3_420x891mm", 16535, 35078)); // 420 x 891 mm (16.5 x 35.1 in)
            put("iso_a3x4_420x1189mm", new PrintAttributes.MediaSize("iso_a3x4_420x1189mm", "iso_a3x4_420x1189mm", 16535, 46811)); // 420 x 1189 mm (16.5 x 46.8 in)
            put("iso_a3x5_420x1486mm", new PrintAttributes.MediaSize("iso_a3x5_420x1486mm", "iso_a3x5_420x1486mm", 16535, 58503)); // 420 x 1486 mm (16.5 x 58.5 in)
            put("iso_a3x6_420x1783mm", new PrintAttributes.MediaSize("iso_a3x6_420x1783mm", "iso_a3x6_420x1783mm", 16535, 70196)); // 420 x 1783 mm (16.5 x 70.2 in)
            put("iso_a3x7_420x2080mm", new PrintAttributes.MediaSize("iso_a3x7_420x2080mm", "iso_a3x7_420x2080mm", 16535, 81889)); // 420 x 2080 mm (16.5 x 81.9 in)
            // Decimal millimetres convert the same way: 322.3 mm is 12688.97 mils, stored as
            // 12688.
            put("iso_a4-extra_235.5x322.3mm", new PrintAttributes.MediaSize("iso_a4-extra_235.5x322.3mm", "iso_a4-extra_235.5x322.3mm", 9271, 12688));
            put("iso_a4-tab_225x297mm", new PrintAttributes.MediaSize("iso_a4-tab_225x297mm", "iso_a4-tab_225x297mm", 8858, 11692));
            put("iso_a4x3_297x630mm", new PrintAttributes.MediaSize("iso_a4x3_297x630mm", "iso_a4x3_297x630mm", 11692, 24803)); // 297 x 630 mm (11.7 x 24.8 in)
            put("iso_a4x4_297x841mm", new PrintAttributes.MediaSize("iso_a4x4_297x841mm", "iso_a4x4_297x841mm", 11692, 33110)); // 297 x 841 mm (11.7 x 33.1 in)
            put("iso_a4x5_297x1051mm", new PrintAttributes.MediaSize("iso_a4x5_297x1051mm", "iso_a4x5_297x1051mm", 11692, 41377)); // 297 x 1051 mm (11.7 x 41.4 in)
            put("iso_a4x6_297x1261mm", new PrintAttributes.MediaSize("iso_a4x6_297x1261mm", "iso_a4x6_297x1261mm", 11692, 49645)); // 297 x 1261 mm (11.7 x 49.6 in)
            put("iso_a4x7_297x1471mm", new PrintAttributes.MediaSize("iso_a4x7_297x1471mm", "iso_a4x7_297x1471mm", 11692, 57913)); // 297 x 1471 mm (11.7 x 57.9 in)
            put("iso_a4x8_297x1682mm", new PrintAttributes.MediaSize("iso_a4x8_297x1682mm", "iso_a4x8_297x1682mm", 11692, 66220)); // 297 x 1682 mm (11.7 x 66.2 in)
            put("iso_a4x9_297x1892mm", new PrintAttributes.MediaSize("iso_a4x9_297x1892mm", "iso_a4x9_297x1892mm", 11692, 74488)); // 297 x 1892 mm (11.7 x 74.5 in)
            put("iso_a5-extra_174x235mm", new PrintAttributes.MediaSize("iso_a5-extra_174x235mm", "iso_a5-extra_174x235mm", 6850, 9251));
            put("iso_a7_74x105mm", new PrintAttributes.MediaSize("iso_a7_74x105mm", "iso_a7_74x105mm", 2913,4133));
            put("iso_a8_52x74mm", new PrintAttributes.MediaSize("iso_a8_52x74mm", "iso_a8_52x74mm", 2047, 2913));
            put("iso_a9_37x52mm", new PrintAttributes.MediaSize("iso_a9_37x52mm", "iso_a9_37x52mm", 1456, 2047));
            put("iso_b0_1000x1414mm", new PrintAttributes.MediaSize("iso_b0_1000x1414mm", "iso_b0_1000x1414mm", 39370, 55669)); // 1000 x 1414 mm (39.4 x 55.7 in)
            put("iso_b10_31x44mm", new PrintAttributes.MediaSize("iso_b10_31x44mm", "iso_b10_31x44mm", 1220,1732));
            put("iso_b1_707x1000mm", new PrintAttributes.MediaSize("iso_b1_707x1000mm", "iso_b1_707x1000mm", 27834, 39370)); // 707 x 1000 mm (27.8 x 39.4 in)
            put("iso_b2_500x707mm", new PrintAttributes.MediaSize("iso_b2_500x707mm", "iso_b2_500x707mm", 19685, 27834)); // 500 x 707 mm (19.7 x 27.8 in)
            put("iso_b3_353x500mm", new PrintAttributes.MediaSize("iso_b3_353x500mm", "iso_b3_353x500mm", 13897, 19685)); // 353 x 500 mm (13.9 x 19.7 in)
            put("iso_b4_250x353mm", new PrintAttributes.MediaSize("iso_b4_250x353mm", "iso_b4_250x353mm", 9842, 13897)); // 250 x 353 mm (9.8 x 13.9 in)
            put("iso_b5-extra_201x276mm", new PrintAttributes.MediaSize("iso_b5-extra_201x276mm", "iso_b5-extra_201x276mm", 7913,10866));
            put("iso_b5_176x250mm", new PrintAttributes.MediaSize("iso_b5_176x250mm", "iso_b5_176x250mm", 6929, 9842)); // 176 x 250 mm (6.9 x 9.8 in)
            put("iso_b6_125x176mm", new PrintAttributes.MediaSize("iso_b6_125x176mm", "iso_b6_125x176mm", 4921, 6929)); // 125 x 176 mm (4.9 x 6.9 in)
            put("iso_b6c4_125x324mm", new PrintAttributes.MediaSize("iso_b6c4_125x324mm", "iso_b6c4_125x324mm", 4921, 12755)); // 125 x 324 mm (125 x 324 mm)
            put("iso_b7_88x125mm", new PrintAttributes.MediaSize("iso_b7_88x125mm", "iso_b7_88x125mm", 3464, 4921)); // 88 x 125 mm (3.5 x 4.9 in)
            put("iso_b8_62x88mm", new PrintAttributes.MediaSize("iso_b8_62x88mm", "iso_b8_62x88mm", 2440, 3464)); // 62 x 88 mm (62 x 88 mm)
            put("iso_b9_44x62mm", new PrintAttributes.MediaSize("iso_b9_44x62mm", "iso_b9_44x62mm", 1732, 2440)); // 44 x 62 mm (1.7 x 2.4 in)
            put("iso_c0_917x1297mm", new PrintAttributes.MediaSize("iso_c0_917x1297mm", "iso_c0_917x1297mm", 36102, 51062)); // 917 x 1297 mm (36.1 x 51.1 in)
            put("iso_c10_28x40mm", new PrintAttributes.MediaSize("iso_c10_28x40mm", "iso_c10_28x40mm", 1102, 1574));
            put("iso_c1_648x917mm", new PrintAttributes.MediaSize("iso_c1_648x917mm", "iso_c1_648x917mm", 25511, 36102)); // 648 x 917 mm (25.5 x 36.1 in)
            put("iso_c2_458x648mm", new PrintAttributes.MediaSize("iso_c2_458x648mm", "iso_c2_458x648mm", 18031, 25511)); // 458 x 648 mm (18 x 25.5 in)
            put("iso_c3_324x458mm", new PrintAttributes.MediaSize("iso_c3_324x458mm", "iso_c3_324x458mm", 12755, 18031)); // 324 x 458 mm (12.8 x 18 in)
            put("iso_c4_229x324mm", new PrintAttributes.MediaSize("iso_c4_229x324mm", "iso_c4_229x324mm", 9015, 12755)); // 229 x 324 mm (9 x 12.8 in)
            put("iso_c6_114x162mm", new PrintAttributes.MediaSize("iso_c6_114x162mm", "iso_c6_114x162mm", 4488, 6377)); // 114 x 162 mm (114 x 162 mm)
            put("iso_c6c5_114x229mm", new PrintAttributes.MediaSize("iso_c6c5_114x229mm", "iso_c6c5_114x229mm", 4488, 9015)); // 114 x 229 mm (4.49 x 9 in)
            put("iso_c7_81x114mm", new PrintAttributes.MediaSize("iso_c7_81x114mm", "iso_c7_81x114mm", 3188, 4488)); // 81 x 114 mm (81 x 114 mm)
            put("iso_c7c6_81x162mm", new PrintAttributes.MediaSize("iso_c7c6_81x162mm", "iso_c7c6_81x162mm", 3188, 6377)); // 81 x 162 mm (3.2 x 6.4 in)
            put("iso_c8_57x81mm", new PrintAttributes.MediaSize("iso_c8_57x81mm", "iso_c8_57x81mm", 2244, 3188)); // 57 x 81 mm (2.2 x 3.2 in)
            put("iso_c9_40x57mm", new PrintAttributes.MediaSize("iso_c9_40x57mm", "iso_c9_40x57mm", 1574, 2244)); // 40 x 57 mm (1.6 x 2.2 in)
            put("iso_ra0_860x1220mm", new PrintAttributes.MediaSize("iso_ra0_860x1220mm", "iso_ra0_860x1220mm", 33858, 48031)); // 860 x 1220 mm (33.9 x 48 in)
            put("iso_ra1_610x860mm", new PrintAttributes.MediaSize("iso_ra1_610x860mm", "iso_ra1_610x860mm", 24015, 33858)); // 610 x 860 mm (24 x 33.9 in)
            put("iso_ra2_430x610mm", new PrintAttributes.MediaSize("iso_ra2_430x610mm", "iso_ra2_430x610mm", 16929, 24015)); // 430 x 610 mm (16.9 x 24.0 in)
            put("iso_ra3_305x430mm", new PrintAttributes.MediaSize("iso_ra3_305x430mm", "iso_ra3_305x430mm", 12007, 16929));
            put("iso_ra4_215x305mm", new PrintAttributes.MediaSize("iso_ra4_215x305mm", "iso_ra4_215x305mm", 8464, 12007));
            put("iso_sra0_900x1280mm", new PrintAttributes.MediaSize("iso_sra0_900x1280mm", "iso_sra0_900x1280mm", 35433, 50393)); // 900 x 1280 mm (35.4 x 50.4 in)
            put("iso_sra1_640x900mm", new PrintAttributes.MediaSize("iso_sra1_640x900mm", "iso_sra1_640x900mm", 25196, 35433)); // 640 x 900 mm (25.2 x 35.4 in)
            put("iso_sra2_450x640mm", new PrintAttributes.MediaSize("iso_sra2_450x640mm", "iso_sra2_450x640mm", 17716, 25196));
            put("iso_sra3_320x450mm", new PrintAttributes.MediaSize("iso_sra3_320x450mm", "iso_sra3_320x450mm", 12598, 17716)); // 320 x 450 mm (12.6 x 17.7 in)
            put("iso_sra4_225x320mm", new PrintAttributes.MediaSize("iso_sra4_225x320mm", "iso_sra4_225x320mm", 8858, 12598)); // 225 x 320 mm (8.9 x 12.6 in)
            put("jis_b0_1030x1456mm", new PrintAttributes.MediaSize("jis_b0_1030x1456mm", "jis_b0_1030x1456mm", 40551, 57322)); // 1030 x 1456 mm (40.6 x 57.3 in)
            put("jis_b10_32x45mm", new PrintAttributes.MediaSize("jis_b10_32x45mm", "jis_b10_32x45mm", 1259, 1771));
            put("jis_b1_728x1030mm", new PrintAttributes.MediaSize("jis_b1_728x1030mm", "jis_b1_728x1030mm", 28661, 40551)); // 728 x 1030 mm (28.7 x 40.6 in)
            put("jis_b2_515x728mm", new PrintAttributes.MediaSize("jis_b2_515x728mm", "jis_b2_515x728mm", 20275, 28661)); // 515 x 728 mm (20.3 x 28.7 in)
            put("jis_b3_364x515mm", new PrintAttributes.MediaSize("jis_b3_364x515mm", "jis_b3_364x515mm", 14330, 20275)); // 364 x 515 mm (14.3 x 20.3 in)
            put("jis_b6_128x182mm", new PrintAttributes.MediaSize("jis_b6_128x182mm", "jis_b6_128x182mm", 5039, 7165));
            put("jis_b7_91x128mm", new PrintAttributes.MediaSize("jis_b7_91x128mm", "jis_b7_91x128mm", 3582, 5039)); // 91 x 128 mm (3.6 x 5.0 in)
            put("jis_b8_64x91mm", new PrintAttributes.MediaSize("jis_b8_64x91mm", "jis_b8_64x91mm", 2519, 3582));
            put("jis_b9_45x64mm", new PrintAttributes.MediaSize("jis_b9_45x64mm", "jis_b9_45x64mm", 1771, 2519)); // 45 x 64 mm (45 x 64 mm)
            put("jis_exec_216x330mm", new PrintAttributes.MediaSize("jis_exec_216x330mm", "jis_exec_216x330mm", 8503, 12992)); // 216 x 330 mm (8.5 x 13 in)
            put("jpn_chou2_111.1x146mm", new PrintAttributes.MediaSize("jpn_chou2_111.1x146mm", "jpn_chou2_111.1x146mm", 4374, 5748)); // 111.1 x 146 mm (4.4 x 5.7 in)
            put("jpn_kahu_240x322.1mm", new PrintAttributes.MediaSize("jpn_kahu_240x322.1mm", "jpn_kahu_240x322.1mm", 9448, 12681)); // 240 x 322.1 mm (9.4 x 12.7 in)
            put("jpn_oufuku_148x200mm", new PrintAttributes.MediaSize("jpn_oufuku_148x200mm", "jpn_oufuku_148x200mm", 5826, 7874));
            put("na_10x11_10x11in", new PrintAttributes.MediaSize("na_10x11_10x11in", "na_10x11_10x11in", 10000, 11000));
            put("na_10x13_10x13in", new PrintAttributes.MediaSize("na_10x13_10x13in", "na_10x13_10x13in", 10000, 13000));
            put("na_10x14_10x14in", new PrintAttributes.MediaSize("na_10x14_10x14in", "na_10x14_10x14in", 10000, 14000));
            put("na_10x15_10x15in", new PrintAttributes.MediaSize("na_10x15_10x15in", "na_10x15_10x15in", 10000, 15000));
            put("na_11x12_11x12in", new PrintAttributes.MediaSize("na_11x12_11x12in", "na_11x12_11x12in", 11000, 12000));
            put("na_11x15_11x15in", new PrintAttributes.MediaSize("na_11x15_11x15in", "na_11x15_11x15in", 11000, 15000));
            put("na_12x19_12x19in", new PrintAttributes.MediaSize("na_12x19_12x19in", "na_12x19_12x19in", 12000, 19000));
            put("na_6x9_6x9in", new PrintAttributes.MediaSize("na_6x9_6x9in", "na_6x9_6x9in", 6000, 9000));
            put("na_7x9_7x9in", new PrintAttributes.MediaSize("na_7x9_7x9in", "na_7x9_7x9in", 7000,9000));
            put("na_9x11_9x11in", new PrintAttributes.MediaSize("na_9x11_9x11in", "na_9x11_9x11in", 9000, 11000));
            // Inch sizes convert exactly: 4.375 in is 4375 mils.
            put("na_a2_4.375x5.75in", new PrintAttributes.MediaSize("na_a2_4.375x5.75in", "na_a2_4.375x5.75in", 4375, 5750)); // 4.375 x 5.75 in (4.375 x 5.75 in)
            put("na_b-plus_12x19.17in", new PrintAttributes.MediaSize("na_b-plus_12x19.17in", "na_b-plus_12x19.17in", 12000, 19170)); // 12 x 19.17 in (12 x 19.17 in)
            put("na_c5_6.5x9.5in", new PrintAttributes.MediaSize("na_c5_6.5x9.5in", "na_c5_6.5x9.5in", 6500, 9500)); // 6.5 x 9.5 in (6.5 x 9.5in)
            put("na_edp_11x14in", new PrintAttributes.MediaSize("na_edp_11x14in", "na_edp_11x14in", 11000, 14000)); // 11 x 14 in (11 x 14 in)
            put("na_eur-edp_12x14in", new PrintAttributes.MediaSize("na_eur-edp_12x14in", "na_eur-edp_12x14in", 12000, 14000)); // 12 x 14 in (12 x 14 in)
            put("na_executive_7.25x10.5in", new PrintAttributes.MediaSize("na_executive_7.25x10.5in", "na_executive_7.25x10.5in", 7250, 10500)); // 7.25 x 10.5 in (7.25 x 10.5 in)
            put("na_f_44x68in", new PrintAttributes.MediaSize("na_f_44x68in", "na_f_44x68in", 44000, 68000)); // 44 x 68 in (44 x 68 in)
            put("na_fanfold-eur_8.5x12in", new PrintAttributes.MediaSize("na_fanfold-eur_8.5x12in", "na_fanfold-eur_8.5x12in", 8500, 12000));
            put("na_fanfold-us_11x14.875in", new PrintAttributes.MediaSize("na_fanfold-us_11x14.875in", "na_fanfold-us_11x14.875in", 11000, 14875)); // 11 x 14.875 in (11 x 14.875 in)
            put("na_foolscap_8.5x13in", new PrintAttributes.MediaSize("na_foolscap_8.5x13in", "na_foolscap_8.5x13in", 8500, 13000)); //  8.5 x 13 in (8.5 x 13 in)
            put("na_govt-legal_8x13in", new PrintAttributes.MediaSize("na_govt-legal_8x13in", "na_govt-legal_8x13in", 8000,13000));
            put("na_index-3x5_3x5in", new PrintAttributes.MediaSize("na_index-3x5_3x5in", "na_index-3x5_3x5in", 3000, 5000));
            put("na_index-4x6-ext_6x8in", new PrintAttributes.MediaSize("na_index-4x6-ext_6x8in", "na_index-4x6-ext_6x8in", 6000, 8000));
            put("na_index-5x8_5x8in", new PrintAttributes.MediaSize("na_index-5x8_5x8in", "na_index-5x8_5x8in", 5000, 8000));
            put("na_invoice_5.5x8.5in", new PrintAttributes.MediaSize("na_invoice_5.5x8.5in", "na_invoice_5.5x8.5in", 5500, 8500));
            put("na_legal-extra_9.5x15in", new PrintAttributes.MediaSize("na_legal-extra_9.5x15in", "na_legal-extra_9.5x15in", 9500,15000));
            put("na_letter-extra_9.5x12in", new PrintAttributes.MediaSize("na_letter-extra_9.5x12in", "na_letter-extra_9.5x12in", 9500, 12000));
            put("na_letter-plus_8.5x12.69in", new PrintAttributes.MediaSize("na_letter-plus_8.5x12.69in", "na_letter-plus_8.5x12.69in", 8500, 12690)); // 8.5 x 12.69 in (8.5 x 12.69 in)
            put("na_number-11_4.5x10.375in", new PrintAttributes.MediaSize("na_number-11_4.5x10.375in", "na_number-11_4.5x10.375in", 4500, 10375)); // 4.5 x 10.375 in (4.5 x 10.375 in)
            put("na_number-12_4.75x11in", new PrintAttributes.MediaSize("na_number-12_4.75x11in", "na_number-12_4.75x11in", 4750, 11000)); // 4.75 x 11 in (4.75 x 11 in)
            put("na_number-14_5x11.5in", new PrintAttributes.MediaSize("na_number-14_5x11.5in", "na_number-14_5x11.5in", 5000, 11500)); // 5 x 11.5 in (5 x 11.5 in)
            put("na_number-9_3.875x8.875in", new PrintAttributes.MediaSize("na_number-9_3.875x8.875in", "na_number-9_3.875x8.875in", 3875, 8875)); // 3.875 x 8.875 in (3.875 x 8.875 in)
            put("na_oficio_8.5x13.4in", new PrintAttributes.MediaSize("na_oficio_8.5x13.4in", "na_oficio_8.5x13.4in", 8500, 13400));
            put("na_personal_3.625x6.5in", new PrintAttributes.MediaSize("na_personal_3.625x6.5in", "na_personal_3.625x6.5in", 3625, 6500)); // 3.625 x 6.5 in (3.625 x 6.5 in)
            put("na_quarto_8.5x10.83in", new PrintAttributes.MediaSize("na_quarto_8.5x10.83in", "na_quarto_8.5x10.83in", 8500, 10830));
            put("na_super-a_8.94x14in", new PrintAttributes.MediaSize("na_super-a_8.94x14in", "na_super-a_8.94x14in", 8940, 14000)); // 8.94 x 14 in (8.94 x 14 in)
            put("om_dai-pa-kai_275x395mm", new PrintAttributes.MediaSize("om_dai-pa-kai_275x395mm", "om_dai-pa-kai_275x395mm", 10826,15551));
            put("om_folio-sp_215x315mm", new PrintAttributes.MediaSize("om_folio-sp_215x315mm", "om_folio-sp_215x315mm", 8464, 12401));
            put("om_folio_210x330mm", new PrintAttributes.MediaSize("om_folio_210x330mm", "om_folio_210x330mm", 8267, 12992));
            put("om_invite_220x220mm", new PrintAttributes.MediaSize("om_invite_220x220mm", "om_invite_220x220mm", 8661, 8661));
            put("om_italian_110x230mm", new PrintAttributes.MediaSize("om_italian_110x230mm", "om_italian_110x230mm", 4330, 9055));
            put("om_juuro-ku-kai_198x275mm", new PrintAttributes.MediaSize("om_juuro-ku-kai_198x275mm", "om_juuro-ku-kai_198x275mm", 7795, 10826));
            put("om_large-photo_200x300", new PrintAttributes.MediaSize("om_large-photo_200x300", "om_large-photo_200x300", 7874, 11811));
            put("om_medium-photo_130x180mm", new PrintAttributes.MediaSize("om_medium-photo_130x180mm", "om_medium-photo_130x180mm", 5118,7086));
            put("om_pa-kai_267x389mm", new PrintAttributes.MediaSize("om_pa-kai_267x389mm", "om_pa-kai_267x389mm", 10511,15314));
            // This entry has the same mils as iso_c6c5_114x229mm. Lookups go by name or id, never
            // by dimensions, so both stay reachable.
            put("om_postfix_114x229mm", new PrintAttributes.MediaSize("om_postfix_114x229mm", "om_postfix_114x229mm", 4488,9015));
            put("om_small-photo_100x150mm", new PrintAttributes.MediaSize("om_small-photo_100x150mm", "om_small-photo_100x150mm", 3937, 5905));
            put("om_wide-photo_100x200mm", new PrintAttributes.MediaSize("om_wide-photo_100x200mm", "om_wide-photo_100x200mm", 3937, 7874));
            put("prc_10_324x458mm", new PrintAttributes.MediaSize("prc_10_324x458mm", "prc_10_324x458mm", 12755, 18031)); // 324 x 458 mm (12.8 x 18.0 in)
            put("prc_16k_146x215mm", new PrintAttributes.MediaSize("prc_16k_146x215mm", "prc_16k_146x215mm", 5748, 8464)); // 146 x 215 mm (5.7 x 8.5 in)
            put("prc_1_102x165mm", new PrintAttributes.MediaSize("prc_1_102x165mm", "prc_1_102x165mm", 4015, 6496)); // 102 x 165 mm (4 x 6.5 in)
            put("prc_2_102x176mm", new PrintAttributes.MediaSize("prc_2_102x176mm", "prc_2_102x176mm", 4015,6929 )); // 102 x 176 mm (4 x 6.9 in)
            put("prc_32k_97x151mm", new PrintAttributes.MediaSize("prc_32k_97x151mm", "prc_32k_97x151mm", 3818,5944 )); // 97 x 151 mm (3.8 x 5.9 in)
            put("prc_3_125x176mm", new PrintAttributes.MediaSize("prc_3_125x176mm", "prc_3_125x176mm", 4921,6929 )); // 125 x 176 mm (4.9 x 6.9 in)
            put("prc_4_110x208mm", new PrintAttributes.MediaSize("prc_4_110x208mm", "prc_4_110x208mm", 4330,8188 )); // 110 x 208 mm (4.3 x 8.2 in)
            put("prc_5_110x220mm", new PrintAttributes.MediaSize("prc_5_110x220mm", "prc_5_110x220mm", 4330, 8661)); // 110 x 220 mm (4.3 x 8.7 in)
            put("prc_6_120x320mm", new PrintAttributes.MediaSize("prc_6_120x320mm", "prc_6_120x320mm", 4724, 12598)); // 120 x 320 mm (4.7 x 12.6 in)
            put("prc_7_160x230mm", new PrintAttributes.MediaSize("prc_7_160x230mm", "prc_7_160x230mm", 6299,9055)); // 160 x 230 mm (6.3 x 9.1 in)
            put("prc_8_120x309mm", new PrintAttributes.MediaSize("prc_8_120x309mm", "prc_8_120x309mm", 4724,12165)); // 120 x 309 mm (4.7 x 12.2 in)
            put("roc_16k_7.75x10.75in", new PrintAttributes.MediaSize("roc_16k_7.75x10.75in", "roc_16k_7.75x10.75in", 7750, 10750)); // 7.75 x 10.75 in (7.75 x 10.75 in)
            put("roc_8k_10.75x15.5in", new PrintAttributes.MediaSize("roc_8k_10.75x15.5in", "roc_8k_10.75x15.5in", 10750, 15500)); // 10.75 x 15.5 in (10.75 x 15.5 in)
            // Long-flap entries swap the width and height of the matching base size. iso_c4 is
            // 9015 x 12755, so its long-flap entry is 12755 x 9015.
            put("iso_c1-long-flap_917x648mm", new PrintAttributes.MediaSize("iso_c1-long-flap_917x648mm", "iso_c1-long-flap_917x648mm", 36102, 25511)); // 917 x 648 mm (36.1 x 25.5 in)
            put("iso_c2-long-flap_648x458mm", new PrintAttributes.MediaSize("iso_c2-long-flap_648x458mm", "iso_c2-long-flap_648x458mm", 25511, 18031)); // 648 x 458 mm (25.5 x 18.0 in)
            put("iso_c3-long-flap_458x324mm", new PrintAttributes.MediaSize("iso_c3-long-flap_458x324mm", "iso_c3-long-flap_458x324mm", 18031, 12755)); // 458 x 324 mm (18.0 x 12.8 in)
            put("iso_c4-long-flap_324x229mm", new PrintAttributes.MediaSize("iso_c4-long-flap_324x229mm", "iso_c4-long-flap_324x229mm", 12755, 9015)); // 324 x 229 mm (12.8 x 9.0 in)
            put("iso_c5-long-flap_229x162mm", new PrintAttributes.MediaSize("iso_c5-long-flap_229x162mm", "iso_c5-long-flap_229x162mm", 9015, 6377)); // 229 x 162 mm (9.0 x 6.4 in)
            put("iso_c6-long-flap_162x114mm", new PrintAttributes.MediaSize("iso_c6-long-flap_162x114mm", "iso_c6-long-flap_162x114mm", 6377, 4488)); // 162 x 114 mm (6.4 x 4.5 in)
            put("iso_c7-long-flap_114x81mm", new PrintAttributes.MediaSize("iso_c7-long-flap_114x81mm", "iso_c7-long-flap_114x81mm", 4488, 3188)); // 114 x 81 mm (4.5 x 3.2 in)
            put("iso_c8-long-flap_81x57mm", new PrintAttributes.MediaSize("iso_c8-long-flap_81x57mm", "iso_c8-long-flap_81x57mm", 3188, 2244)); // 81 x 57 mm (3.2 x 2.2 in)
            put("iso_c9-long-flap_57x40mm", new PrintAttributes.MediaSize("iso_c9-long-flap_57x40mm", "iso_c9-long-flap_57x40mm", 2244, 1574)); // 57 x 40 mm (2.2 x 1.6 in)
            put("iso_c10-long-flap_40x28mm", new PrintAttributes.MediaSize("iso_c10-long-flap_40x28mm", "iso_c10-long-flap_40x28mm", 1574, 1102)); // 40 x 28 mm (1.6 x 1.1 in)
            put("iso_dl-long-flap_220x110mm", new PrintAttributes.MediaSize("iso_dl-long-flap_220x110mm", "iso_dl-long-flap_220x110mm", 8661, 4330)); // 220 x 110 mm (8.7 x 4.3 in)
            put("jpn_you1_120x176mm", new PrintAttributes.MediaSize("jpn_you1_120x176mm", "jpn_you1_120x176mm", 4724, 6929)); // 120 x 176 mm (4.7 x 6.9 in)
            put("jpn_you1-long-flap_176x120mm", new PrintAttributes.MediaSize("jpn_you1-long-flap_176x120mm", "jpn_you1-long-flap_176x120mm", 6929, 4724)); // 176 x 120 mm (6.9 x 4.7 in)
            put("jpn_you3_98x148mm", new PrintAttributes.MediaSize("jpn_you3_98x148mm", "jpn_you3_98x148mm", 3858, 5826)); // 98 x 148 mm (3.9 x 5.8 in)
            put("jpn_you3-long-flap_148x98mm", new PrintAttributes.MediaSize("jpn_you3-long-flap_148x98mm", "jpn_you3-long-flap_148x98mm", 5826, 3858)); // 148 x 98 mm (5.8 x 3.9 in)
            put("jpn_you4-long-flap_235x105mm", new PrintAttributes.MediaSize("jpn_you4-long-flap_235x105mm", "jpn_you4-long-flap_235x105mm", 9251, 4133)); // 235 x 105 mm (9.3 x 4.1 in)
            put("jpn_you5_95x217mm", new PrintAttributes.MediaSize("jpn_you5_95x217mm", "jpn_you5_95x217mm", 3740, 8543)); // 95 x 217 mm (3.7 x 8.5 in)
            put("jpn_you5-long-flap_217x95mm", new PrintAttributes.MediaSize("jpn_you5-long-flap_217x95mm", "jpn_you5-long-flap_217x95mm", 8543, 3740)); // 217 x 95 mm (8.5 x 3.7 in)
            put("jpn_you6-long-flap_190x98mm", new PrintAttributes.MediaSize("jpn_you6-long-flap_190x98mm", "jpn_you6-long-flap_190x98mm", 7480, 3858)); // 190 x 98 mm (7.5 x 3.9 in)
            put("jpn_you7_92x165mm", new PrintAttributes.MediaSize("jpn_you7_92x165mm", "jpn_you7_92x165mm", 3622, 6496)); // 92 x 165 mm (3.6 x 6.5 in)
            put("jpn_you7-long-flap_165x92mm", new PrintAttributes.MediaSize("jpn_you7-long-flap_165x92mm", "jpn_you7-long-flap_165x92mm", 6496, 3622)); // 165 x 92 mm (6.5 x 3.6 in)
            put("jpn_youchou2-long-flap_146x111.1mm", new PrintAttributes.MediaSize("jpn_youchou2-long-flap_146x111.1mm", "jpn_youchou2-long-flap_146x111.1mm", 5748, 4374)); // 146 x 111.1 mm (5.7 x 4.3 in)
            put("jpn_youchou3-long-flap_235x120mm", new PrintAttributes.MediaSize("jpn_youchou3-long-flap_235x120mm", "jpn_youchou3-long-flap_235x120mm", 9251, 4724)); // 235 x 120 mm (9.3 x 4.7 in)
            put("jpn_youchou4-long-flap_205x90mm", new PrintAttributes.MediaSize("jpn_youchou4-long-flap_205x90mm", "jpn_youchou4-long-flap_205x90mm", 8070, 3543)); // 205 x 90 mm (8.1 x 3.5 in)
            put("na_personal-long-flap_6.5x3.625in", new PrintAttributes.MediaSize("na_personal-long-flap_6.5x3.625in", "na_personal-long-flap_6.5x3.625in", 6500, 3625)); // 6.5 x 3.625 in (6.5 x 3.625 in)
            put("na_monarch-long-flap_7.5x3.875in", new PrintAttributes.MediaSize("na_monarch-long-flap_7.5x3.875in", "na_monarch-long-flap_7.5x3.875in", 7500, 3875)); // 7.5 x 3.875 in (7.5 x 3.875 in)
            put("na_number-9-long-flap_8.875x3.875in", new PrintAttributes.MediaSize("na_number-9-long-flap_8.875x3.875in", "na_number-9-long-flap_8.875x3.875in", 8875, 3875)); // 8.875 x 3.875 in (8.875 x 3.875 in)
            put("na_number-10-long-flap_9.5x4.125in", new PrintAttributes.MediaSize("na_number-10-long-flap_9.5x4.125in", "na_number-10-long-flap_9.5x4.125in", 9500, 4125)); // 9.5 x 4.125 in (9.5 x 4.125 in)
            put("na_number-11-long-flap_10.375x4.5in", new PrintAttributes.MediaSize("na_number-11-long-flap_10.375x4.5in", "na_number-11-long-flap_10.375x4.5in", 10375, 4500)); // 10.375 x 4.5 in (10.375 x 4.5 in)
            put("na_number-12-long-flap_11x4.75in", new PrintAttributes.MediaSize("na_number-12-long-flap_11x4.75in", "na_number-12-long-flap_11x4.75in", 11000, 4750)); // 11 x 4.75 in (11 x 4.75 in)
            put("na_number-14-long-flap_11.5x5in", new PrintAttributes.MediaSize("na_number-14-long-flap_11.5x5in", "na_number-14-long-flap_11.5x5in", 11500, 5000)); // 11.5 x 5 in (11.5 x 5 in)
        }
    };

    /**
     * Large media size names.
     */
    public final String[] largeMediaSizeNames = new String[]{
            "iso_a0_841x1189mm",
            "iso_a1_594x841mm",
            "iso_a2_420x594mm",
            "iso_a3_297x420mm",
            "na_arch-a_9x12in",
            "na_arch-b_12x18in",
            "na_arch-c_18x24in",
            "na_arch-d_24x36in",
            "na_arch-e_36x48in",
            "na_wide-format_30x42in", // 30 x 42 in
            "na_c_17x22in", // 17 x 22 in (17 x 22 in)
            "na_d_22x34in", // 22 x 34 in (560 x 864 mm)
            "na_e_34x44in", // 34 x 44 in
            "asme_f_28x40in", // 28 x 40 in
            "na_super-b_13x19in" // 13 x 19 in
    };

    /**
     * Supported media sizes, keyed by media size name.
     */
    public final Map<String, PrintAttributes.MediaSize> contextMediaSizes;

    /**
     * Media size names of {@link #contextMediaSizes} and {@link #predefinedMediaSizes}
     * that are only for envelope types, such as jpn_chou3_120x235mm.
     */
    public static final Set<String> ENVELOPE_MEDIA_SIZE_LIST = Set.of(
            // contextMediaSizes envelope sizes.
            "na_number-10_4.125x9.5in",
            "na_monarch_3.875x7.5in",
            "iso_c5_162x229mm",
            "iso_dl_110x220mm",
            "jpn_chou3_120x235mm",
            "jpn_chou4_90x205mm",
            "jpn_chou40_90x225mm",
            "jpn_you4_105x235mm",
            "jpn_you6_98x190mm",
            "jpn_kaku2_240x332mm",
            "jpn_kaku3_216x277mm",
            "jpn_kaku4_197x267mm",
            "jpn_kaku5_190x240mm",
            "jpn_kaku7_142x205mm",
            "jpn_kaku8_119x197mm",

            // predefinedMediaSizes envelope sizes.
            "na_personal_3.625x6.5in",
            "na_number-9_3.875x8.875in",
            "na_a2_4.375x5.75in",
            "na_number-11_4.5x10.375in",
            "na_number-12_4.75x11in",
            "na_number-14_5x11.5in",
            "na_6x9_6x9in",
            "na_c5_6.5x9.5in",
            "na_7x9_7x9in",
            "na_9x11_9x11in",
            "na_10x13_10x13in",
            "na_10x14_10x14in",
            "na_10x15_10x15in",
            "iso_c10_28x40mm",
            "iso_c9_40x57mm",
            "iso_c8_57x81mm",
            "iso_c7_81x114mm",
            "iso_c7c6_81x162mm",
            "iso_c6_114x162mm",
            "iso_c6c5_114x229mm",
            "iso_b6_125x176mm",
            "iso_b6c4_125x324mm",
            "iso_b5_176x250mm",
            "iso_c4_229x324mm",
            "iso_b4_250x353mm",
            "iso_c3_324x458mm",
            "iso_c2_458x648mm",
            "iso_c1_648x917mm",
            "iso_c0_917x1297mm",
            "om_italian_110x230mm",
            "om_postfix_114x229mm",
            "om_invite_220x220mm",
            "jpn_chou2_111.1x146mm",
            "jpn_kahu_240x322.1mm",
            "prc_1_102x165mm",
            "prc_2_102x176mm",
            "prc_4_110x208mm",
            "prc_8_120x309mm",
            "prc_6_120x320mm",
            "prc_3_125x176mm",
            "prc_7_160x230mm",
            "prc_10_324x458mm",
            "iso_c1-long-flap_917x648mm",
            "iso_c2-long-flap_648x458mm",
            "iso_c3-long-flap_458x324mm",
            "iso_c4-long-flap_324x229mm",
            "iso_c5-long-flap_229x162mm",
            "iso_c6-long-flap_162x114mm",
            "iso_c7-long-flap_114x81mm",
            "iso_c8-long-flap_81x57mm",
            "iso_c9-long-flap_57x40mm",
            "iso_c10-long-flap_40x28mm",
            "iso_dl-long-flap_220x110mm",
            "jpn_you1_120x176mm",
            "jpn_you1-long-flap_176x120mm",
            "jpn_you3_98x148mm",
            "jpn_you3-long-flap_148x98mm",
            "jpn_you4-long-flap_235x105mm",
            "jpn_you5_95x217mm",
            "jpn_you5-long-flap_217x95mm",
            "jpn_you6-long-flap_190x98mm",
            "jpn_you7_92x165mm",
            "jpn_you7-long-flap_165x92mm",
            "jpn_youchou2-long-flap_146x111.1mm",
            "jpn_youchou3-long-flap_235x120mm",
            "jpn_youchou4-long-flap_205x90mm",
            "na_personal-long-flap_6.5x3.625in",
            "na_monarch-long-flap_7.5x3.875in",
            "na_number-9-long-flap_8.875x3.875in",
            "na_number-10-long-flap_9.5x4.125in",
            "na_number-11-long-flap_10.375x4.5in",
            "na_number-12-long-flap_11x4.75in",
            "na_number-14-long-flap_11.5x5in"
    );

    /**
     * Each instance builds its own supported-size map from the given context; only getInstance
     * shares one.
     */
    public MediaSizeMappings(Context context) {
        this.contextMediaSizes = new ContextMediaSizes(context);
    }

    /**
     * Get instance of {@link MediaSizeMappings}.
     *
     * @param context android.content.Context
     * @return instance of {@link MediaSizeMappings}
     */
    public static MediaSizeMappings getInstance(Context context) {
        // Once an instance exists, later calls ignore their context argument.
        if (instance == null) {
            instance = new MediaSizeMappings(context);
        }
        return instance;
    }

    /**
     * Get all supported media size names with their localized human-readable labels.
     *
     * @param context android.content.Context
     * @return Map of all supported media size names and human-readable labels, sorted by label in ascending order.
     */
    public static Map<String, String> getSupportedMediaSizes(Context context) {
        // The entries are copied into a list because a map cannot be sorted in place. The
        // LinkedHashMap below then keeps the sorted order.
        List<Map.Entry<String, PrintAttributes.MediaSize>> media_size_list = new LinkedList<>(getInstance(context).contextMediaSizes.entrySet());
        // Labels are compared with String.compareTo, which orders by UTF-16 code units rather than
        // locale collation, so uppercase labels sort before lowercase ones. Collections.sort is
        // stable, so equal labels keep the map's iteration order.
        Collections.sort(media_size_list, (leftSize, rightSize) ->
                leftSize.getValue().getLabel(context.getPackageManager()).compareTo(rightSize.getValue().getLabel(context.getPackageManager())));

        // Copy sorted list into LinkedHashMap to preserve sort.
        final Map<String, String> media_size_linked_hash_map = new LinkedHashMap<>();
        for (Map.Entry<String, PrintAttributes.MediaSize> entry : media_size_list) {
            // Keys are distinct, so no entry overwrites another even when two sizes share a label.
            media_size_linked_hash_map.put(
                    entry.getKey(),
                    entry.getValue().getLabel(context.getPackageManager()));
        }
        return media_size_linked_hash_map;
    }

    /**
     * A new list is returned on each call. Its order follows HashMap iteration and is not
     * guaranteed.
     */
    public ArrayList<String> getAdditionalMediaSizeNames() {
        return new ArrayList<>(predefinedMediaSizes.keySet());
    }

    /**
     * Returns a list of media sizes enumerated in two places of the discovery {@link Bundle}:
     * 1. "media-size-name" - the media sizes that the printer supports
     * 2. "ready-media-sizes" - the media sizes currently loaded in the printer
     * If "media-size-name" is present, these lists are combined in the following order:
     * 1. ready-media-sizes
     * 2. media-size-name minus ready-media-sizes
     * This ordering puts the ready-media-sizes at the top of the list and then appends any other
     * non-ready media-size-name entries.
     * <p>
     * The combined list is then intersected with getSupportedMediaSizeNames().
     *
     * @param bundle Discovery bundle
     * @return resulting list per description
     */
    public ArrayList<String> getAvailableMediaSizeNames(Bundle bundle) {
        // A null bundle gives an empty list, never null.
        if (bundle != null) {
            ArrayList<String> media_size_names = bundle.getStringArrayList("media-size-name");
            ArrayList<String> ready_media_sizes = bundle.getStringArrayList("ready-media-sizes");

            ArrayList<String> available_media_sizes = new ArrayList<>();
            // Ready sizes are only used when media-size-name is present. If media-size-name is
            // missing, the result stays empty even when ready-media-sizes has entries.
            if (media_size_names != null) {
                media_size_names = new ArrayList<>(media_size_names);
                if (ready_media_sizes != null) {
                    // removeAll drops every occurrence of each ready name, so a size that is in
                    // both lists appears once, at its ready position. For example, media-size-name
                    // [a4, letter, a5] with ready [letter] gives [letter, a4, a5].
                    media_size_names.removeAll(ready_media_sizes); // Keep only media_size_names that are not ready.
                    available_media_sizes.addAll(ready_media_sizes); // Add all ready_media_sizes to front of available_media_sizes
                }
                // With no ready list, media-size-name is used in the printer's own order.
                available_media_sizes.addAll(media_size_names); // Add all (maybe modified) media_size_names to end of available_media_sizes
            }
            // retainAll keeps the existing order, so ready sizes stay in front. Only keys of
            // contextMediaSizes survive, so a name found only in predefinedMediaSizes is never
            // available.
            available_media_sizes.retainAll(getSupportedMediaSizeNames()); // Keep only supported media sizes.
            return available_media_sizes;
        }
        return new ArrayList<>();
    }

    /**
     * Get {@link PrintAttributes.MediaSize} object by PWG media name.
     *
     * @param media_name PWG media size name
     * @return the {@link PrintAttributes.MediaSize} object corresponding to the media size name or
     * null if the media size is not found.
     */
    public PrintAttributes.MediaSize getMediaSize(String media_name) {
        // Search contextMediaSizes
        if (contextMediaSizes.containsKey(media_name)) {
            // A name present in both maps resolves to the contextMediaSizes entry.
            return this.contextMediaSizes.get(media_name);
        } else {
            // Search predefinedMediaSizes
            return predefinedMediaSizes.get(media_name);
        }
    }

    /**
     * Get the media size name for a media size name or a {@link PrintAttributes.MediaSize} id.
     *
     * @param media_size_variable_id media size name or media size id
     * @return media_size_variable_id if it is a key of {@link #contextMediaSizes} or {@link #predefinedMediaSizes},
     * else the key of the media size whose id matches it, or null if none matches
     */
    public String getMediaSizeName(String media_size_variable_id) {
        // A name match wins before any id match is tried.
        if (contextMediaSizes.containsKey(media_size_variable_id) || predefinedMediaSizes.containsKey(media_size_variable_id)) {
            return media_size_variable_id;
        }

        // media_size_variable_id failed to match as name, now match as media size id.
        for (Map.Entry<String, PrintAttributes.MediaSize> entry : contextMediaSizes.entrySet()) {
            // The scan is linear and stops at the first match. contextMediaSizes is searched
            // first, so its entries win over predefinedMediaSizes when ids collide.
            if (entry.getValue().getId().equals(media_size_variable_id)) return entry.getKey();
        }
        for (Map.Entry<String, PrintAttributes.MediaSize> entry : predefinedMediaSizes.entrySet()) {
            if (entry.getValue().getId().equals(media_size_variable_id)) return entry.getKey();
        }
        // Returns null when the value is neither a known name nor a known id.
        return null;
    }

    /**
     * Return list of media sizes in {@link #contextMediaSizes}.
     *
     * @return list of media sizes in {@link #contextMediaSizes}
     */
    public ArrayList<String> getSupportedMediaSizeNames() {
        // Predefined sizes are not included, so they are never reported as supported or available.
        return new ArrayList<>(contextMediaSizes.keySet());
    }

    /**
     * Get a valid media size name for the device described by the discovery bundle.
     *
     * @param bundle             Device discovery {@link Bundle}
     * @param media_size_name    Media size name to validate and correct if not valid for device.
     *                           A null media_size_name is returned as is.
     * @param context   android.content.Context
     * @param content_type  Content type
     * @return valid media size name
     */
    public String getValidDefaultMediaSizeName(Bundle bundle, String media_size_name, Context context, int content_type) {

        // Without a discovery bundle nothing can be checked, so the name is returned unchanged,
        // including null.
        if (bundle == null) {
            return media_size_name;
        }

        // A null name stays null. Because the bundle test comes first, a null bundle also returns
        // null for a null name.
        if (media_size_name == null) {
            return null;
        }

        // Computed up front. It already puts ready sizes first and is limited to supported names.
        List<String> available_media_size_names = getAvailableMediaSizeNames(bundle);

        ArrayList<String> ready_media_sizes = bundle.getStringArrayList("ready-media-sizes");

        // This may be null. ArrayList.contains(null) is false unless the list holds a null, so a
        // missing media-default simply falls through to the next choice.
        String media_default = bundle.getString("media-default");

        // The ready list is read straight from the bundle and is not intersected with the
        // supported names, so a size returned from this branch can be one that
        // getAvailableMediaSizeNames would drop. The fallback order is: the requested name, the
        // printer's media-default, A4, letter, then the first ready entry. The non-empty check
        // keeps get(0) in range.
        if (ready_media_sizes != null && !ready_media_sizes.isEmpty()) {
            if (ready_media_sizes.contains(media_size_name)) {
                return media_size_name;
            } else if (ready_media_sizes.contains(media_default)) {
                return media_default;
            } else if (ready_media_sizes.contains(DEFAULT_MEDIA_SIZE_NAME)) {
                return DEFAULT_MEDIA_SIZE_NAME;
            } else if (ready_media_sizes.contains("na_letter_8.5x11in")) {
                return "na_letter_8.5x11in";
            } else {
                // Return first ready media size.
                return ready_media_sizes.get(0);
            }
        } else if (!available_media_size_names.isEmpty()) {
            // Only reached when there are no ready sizes. The requested name is kept if the
            // printer lists it and it is supported.
            if (available_media_size_names.contains(media_size_name)) {
                // media_size_name is valid.
                return media_size_name;
            } else if (available_media_size_names.contains(media_default)) {
                // Unlike in the ready branch, media-default is only chosen here if it is also a
                // supported name.
                return media_default;
            } else {
                String calnolin_certified = bundle.getString("calnolin-certified", null);
                // The float literal widens to 0.0. This value stands for "no certification
                // version" and selects A4 below.
                double calnolin_certified_value = 0.f;

                if (!TextUtils.isEmpty(calnolin_certified)) {
                    try {
                        // The version is compared as one decimal number, not field by field. "2.2"
                        // and "3" pass, but "2.10" parses to 2.1 and fails. An unparseable value
                        // is logged and left at 0, which takes the A4 branch.
                        calnolin_certified_value = Double.parseDouble(calnolin_certified);
                    } catch (NumberFormatException e) {
                        Timber.w(e);
                    }
                }

                // Below 2.2, or with no usable version, A4 is returned even when it is not in
                // available_media_size_names.
                if (calnolin_certified_value >= 2.2) {
                    // Pick a default media size for the locale and content type.
                    String country = LocaleHelper.getCountry(context);

                    Timber.d("getDefaultMediaSizeNameForLocale(): contentType: %d, country: %s",
                            content_type,
                            country);

                    String first_available_media_size;

                    // Content type 1 gets photo sizes; every other value gets document sizes.
                    if (content_type == 1) {
                        // Content type 1 defaults to photo sizes.
                        if (Locale.JAPAN.getCountry().equals(country)) {
                            // Japan gets its own photo size; all other countries get 4x6.
                            first_available_media_size = "oe_photo-l_3.5x5in";
                        } else {
                            first_available_media_size = "na_index-4x6_4x6in";
                        }
                    } else {
                        // Any country not in LocaleHelper.NORTH_AMERICA_COUNTRIES gets A4.
                        if (LocaleHelper.NORTH_AMERICA_COUNTRIES.contains(country)) {
                            // North America uses "na_letter_8.5x11in"
                            first_available_media_size = "na_letter_8.5x11in";
                        } else {
                            first_available_media_size = DEFAULT_MEDIA_SIZE_NAME;
                        }
                    }

                    // If first_available_media_size is not available, use the first item in the list.
                    if (!available_media_size_names.contains(first_available_media_size)) {
                        // This branch only runs with a non-empty available list, so get(0) is in
                        // range. The ready list is empty or missing here, so the first item comes
                        // from the printer's media-size-name order.
                        first_available_media_size = available_media_size_names.get(0);
                    }

                    return first_available_media_size;
                } else {
                    // If <calnolin-certified> is missing or earlier than 2.2, use "iso_a4_210x297mm".
                    return DEFAULT_MEDIA_SIZE_NAME;
                }
            }
        }

        // Reached only when both the ready list and the available list are empty. The requested
        // name is then returned without any check.
        return media_size_name;
    }

    /**
     * Returns <code>true</code> if the media size is a large media size.
     *
     * @param mediaSizeId Media size to check.
     * @return <code>true</code> if the media size is a large media size else <code>false</code>.
     */
    public boolean isLargeMediaSize(String mediaSizeId) {
        // This is an exact, case-sensitive match over a fixed list, and a null id returns false.
        // The names here do not need to appear in either map.
        for (String largeMediaSizeName : largeMediaSizeNames) {
            if (largeMediaSizeName.equals(mediaSizeId)) {
                return true;
            }
        }
        return false;
    }
}
