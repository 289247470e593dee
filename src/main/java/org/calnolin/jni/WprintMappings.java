/*
 * Translates between the integer codes on the wprint side and IPP keyword strings using public
 * static lookup tables, each a HashMap filled by an anonymous-subclass initializer block when the
 * class loads. getKey searches any table in reverse, from keyword back to code. getPaperTypeNames
 * and getPaperSizeNames run arrays of codes through PAPER_TYPE_MAP and PAPER_SIZE_MAP. The
 * remaining get...Names helpers do not read the tables; they build keyword lists straight from
 * capability flags, using the same strings the matching tables hold. No state is kept besides the
 * tables themselves.
 */
package org.calnolin.jni;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds static mappings between wprint values and IPP keywords.
 */
public final class WprintMappings
{
    /**
     * Each key equals the number written in its keyword, so 300 looks up "resolution-300-dpi"; any
     * other number returns null from get.
     */
    public static final Map<Integer, String> RESOLUTION_MAP = new HashMap<Integer,String>()
        {{
            put(150, "resolution-150-dpi");
            put(300, "resolution-300-dpi");
            put(600, "resolution-600-dpi");
        }};

    /**
     * Codes are sparse: a code not listed here, such as 1 or 4, makes get return null, and
     * getPaperTypeNames then drops it silently.
     */
    public static final Map<Integer, String> PAPER_TYPE_MAP = new HashMap<Integer,String>()
        {{
            put(  0, "plain");
            put(  2, "photographic");
            put(  3, "transparency");
            put( 10, "photographic-glossy");
            put( 16, "plain-heavyweight");
            put( 17, "plain-lightweight");
            put( 18, "plain-color");
            put( 19, "plain-letterhead");
            put( 20, "labels");
            put( 21, "photographic-semi-glossy");
            put( 22, "photographic-high-glossy");
            put( 23, "auto");
            put( 24, "envelope");
            put( 25, "cardstock");
        }};

    /**
     * Entries are not listed in key order, and HashMap keeps no insertion order, so iteration and
     * getKey do not follow this listing. Each keyword carries its own dimensions, so code 26 leads
     * to the 210x297mm entry.
     */
    public static final Map<Integer, String> PAPER_SIZE_MAP = new HashMap<Integer,String>()
        {{
            put( 74, "na_index-4x6_4x6in");
            put(122, "na_5x7_5x7in");
            put(  2, "na_letter_8.5x11in");
            put(  3, "na_legal_8.5x14in");
            put( 11, "na_ledger_11x17in");
            put( 27, "iso_a3_297x420mm");
            put( 26, "iso_a4_210x297mm");
            put( 25, "iso_a5_148x210mm");
            put( 71, "jpn_hagaki_100x148mm");
            put(302, "om_dsc-photo_89x119mm");
            put(303, "om_card_54x86mm");
            put( 46, "jis_b4_257x364mm");
            put( 45, "jis_b5_182x257mm");
            put(  7, "na_govt-letter_8x10in");
            put(304, "oe_photo-l_3.5x5in");
            put( 30, "iso_a0_841x1189mm");
            put( 29, "iso_a1_594x841mm");
            put( 28, "iso_a2_420x594mm");
            put(305, "na_arch-a_9x12in");
            put(306, "na_arch-b_12x18in");
            put(307, "na_arch-c_18x24in");
            put(308, "na_arch-d_24x36in");
            put(309, "na_arch-e_36x48in");
            put(310, "na_wide-format_30x42in");
            put(311, "na_c_17x22in");
            put(312, "na_d_22x34in");
            put(313, "na_e_34x44in");
            put(314, "asme_f_28x40in");
            put(315, "na_super-b_13x19in");
            put(316, "iso_2a0_1189x1682mm");
            put(317, "iso_a0x3_1189x2523mm");
            put(318, "iso_a10_26x37mm");
            put(319, "iso_a1x3_841x1783mm");
            put(320, "iso_a1x4_841x2378mm");
            put(321, "iso_a2x3_594x1261mm");
            put(322, "iso_a2x4_594x1682mm");
            put(323, "iso_a2x5_594x2102mm");
            put(324, "iso_a3-extra_322x445mm");
            put(325, "iso_a3x3_420x891mm");
            put(326, "iso_a3x4_420x1189mm");
            put(327, "iso_a3x5_420x1486mm");
            put(328, "iso_a3x6_420x1783mm");
            put(329, "iso_a3x7_420x2080mm");
            put(330, "iso_a4-extra_235.5x322.3mm");
            put(331, "iso_a4-tab_225x297mm");
            put(332, "iso_a4x3_297x630mm");
            put(333, "iso_a4x4_297x841mm");
            put(334, "iso_a4x5_297x1051mm");
            put(335, "iso_a4x6_297x1261mm");
            put(336, "iso_a4x7_297x1471mm");
            put(337, "iso_a4x8_297x1682mm");
            put(338, "iso_a4x9_297x1892mm");
            put(339, "iso_a5-extra_174x235mm");
            put(340, "iso_a6_105x148mm");
            put(341, "iso_a7_74x105mm");
            put(342, "iso_a8_52x74mm");
            put(343, "iso_a9_37x52mm");
            put( 70, "iso_b0_1000x1414mm");
            put( 60, "iso_b10_31x44mm");
            put( 69, "iso_b1_707x1000mm");
            put( 68, "iso_b2_500x707mm");
            put( 67, "iso_b3_353x500mm");
            put( 66, "iso_b4_250x353mm");
            put(344, "iso_b5-extra_201x276mm");
            put( 65, "iso_b5_176x250mm");
            put( 64, "iso_b6_125x176mm");
            put(345, "iso_b6c4_125x324mm");
            put( 63, "iso_b7_88x125mm");
            put( 62, "iso_b8_62x88mm");
            put( 61, "iso_b9_44x62mm");
            put(346, "iso_c0_917x1297mm");
            put(347, "iso_c10_28x40mm");
            put(348, "iso_c1_648x917mm");
            put(349, "iso_c2_458x648mm");
            put(350, "iso_c3_324x458mm");
            put(351, "iso_c4_229x324mm");
            put(352, "iso_c5_162x229mm");
            put(353, "iso_c6_114x162mm");
            put(354, "iso_c6c5_114x229mm");
            put(355, "iso_c7_81x114mm");
            put(356, "iso_c7c6_81x162mm");
            put(357, "iso_c8_57x81mm");
            put(358, "iso_c9_40x57mm");
            put(359, "iso_dl_110x220mm");
            put(360, "iso_ra0_860x1220mm");
            put(361, "iso_ra1_610x860mm");
            put(362, "iso_ra2_430x610mm");
            put(363, "iso_ra3_305x430mm");
            put(364, "iso_ra4_215x305mm");
            put(365, "iso_sra0_900x1280mm");
            put(366, "iso_sra1_640x900mm");
            put(367, "iso_sra2_450x640mm");
            put(368, "iso_sra3_320x450mm");
            put(369, "iso_sra4_225x320mm");
            put( 50, "jis_b0_1030x1456mm");
            put( 40, "jis_b10_32x45mm");
            put( 49, "jis_b1_728x1030mm");
            put( 48, "jis_b2_515x728mm");
            put( 47, "jis_b3_364x515mm");
            put( 44, "jis_b6_128x182mm");
            put( 43, "jis_b7_91x128mm");
            put( 42, "jis_b8_64x91mm");
            put( 41, "jis_b9_45x64mm");
            put(370, "jis_exec_216x330mm");
            put(371, "jpn_chou2_111.1x146mm");
            put(372, "jpn_chou3_120x235mm");
            put(373, "jpn_chou4_90x205mm");
            put(374, "jpn_kahu_240x322.1mm");
            put(375, "jpn_kaku2_240x332mm");
            put(376, "jpn_kaku3_216x277mm");
            put(377, "jpn_kaku4_197x267mm");
            put(378, "jpn_kaku5_190x240mm");
            put(379, "jpn_kaku7_142x205mm");
            put(380, "jpn_kaku8_119x197mm");
            put( 72, "jpn_oufuku_148x200mm");
            put(381, "jpn_you4_105x235mm");
            put(382, "na_10x11_10x11in");
            put(383, "na_10x13_10x13in");
            put(384, "na_10x14_10x14in");
            put(385, "na_10x15_10x15in");
            put(386, "na_11x12_11x12in");
            put(387, "na_11x15_11x15in");
            put(388, "na_12x19_12x19in");
            put(389, "na_6x9_6x9in");
            put(390, "na_7x9_7x9in");
            put(391, "na_9x11_9x11in");
            put(392, "na_a2_4.375x5.75in");
            put( 16, "na_b-plus_12x19.17in");
            put(393, "na_c5_6.5x9.5in");
            put(394, "na_edp_11x14in");
            put(395, "na_eur-edp_12x14in");
            put(  1, "na_executive_7.25x10.5in");
            put(396, "na_f_44x68in");
            put(397, "na_fanfold-eur_8.5x12in");
            put(398, "na_fanfold-us_11x14.875in");
            put(399, "na_foolscap_8.5x13in");
            put(400, "na_govt-legal_8x13in");
            put(401, "na_index-3x5_3x5in");
            put(402, "na_index-4x6-ext_6x8in");
            put(403, "na_index-5x8_5x8in");
            put(404, "na_invoice_5.5x8.5in");
            put(405, "na_legal-extra_9.5x15in");
            put(406, "na_letter-extra_9.5x12in");
            put(407, "na_letter-plus_8.5x12.69in");
            put(408, "na_monarch_3.875x7.5in");
            put(409, "na_number-10_4.125x9.5in");
            put(410, "na_number-11_4.5x10.375in");
            put(411, "na_number-12_4.75x11in");
            put(412, "na_number-14_5x11.5in");
            put(413, "na_number-9_3.875x8.875in");
            put(414, "na_oficio_8.5x13.4in");
            put(415, "na_personal_3.625x6.5in");
            put(416, "na_quarto_8.5x10.83in");
            put(417, "na_super-a_8.94x14in");
            put(418, "om_dai-pa-kai_275x395mm");
            put(419, "om_folio-sp_215x315mm");
            put(420, "om_folio_210x330mm");
            put(421, "om_invite_220x220mm");
            put(422, "om_italian_110x230mm");
            put(423, "om_juuro-ku-kai_198x275mm");
            put(424, "om_large-photo_200x300");
            put(425, "om_medium-photo_130x180mm");
            put(426, "om_pa-kai_267x389mm");
            put(427, "om_postfix_114x229mm");
            put(428, "om_small-photo_100x150mm");
            put(429, "om_wide-photo_100x200mm");
            put(430, "prc_10_324x458mm");
            put(431, "prc_16k_146x215mm");
            put(432, "prc_1_102x165mm");
            put(433, "prc_2_102x176mm");
            put(434, "prc_32k_97x151mm");
            put(435, "prc_3_125x176mm");
            put(436, "prc_4_110x208mm");
            put(437, "prc_5_110x220mm");
            put(438, "prc_6_120x320mm");
            put(439, "prc_7_160x230mm");
            put(440, "prc_8_120x309mm");
            put( 17, "roc_16k_7.75x10.75in");
            put( 19, "roc_8k_10.75x15.5in");
            put(441, "jpn_chou40_90x225mm");
            put(442, "jpn_you6_98x190mm");
            put(443, "iso_c1-long-flap_917x648mm");
            put(444, "iso_c2-long-flap_648x458mm");
            put(445, "iso_c3-long-flap_458x324mm");
            put(446, "iso_c4-long-flap_324x229mm");
            put(447, "iso_c5-long-flap_229x162mm");
            put(448, "iso_c6-long-flap_162x114mm");
            put(449, "iso_c7-long-flap_114x81mm");
            put(450, "iso_c8-long-flap_81x57mm");
            put(451, "iso_c9-long-flap_57x40mm");
            put(452, "iso_c10-long-flap_40x28mm");
            put(453, "iso_dl-long-flap_220x110mm");
            put(454, "jpn_you1_120x176mm");
            put(455, "jpn_you1-long-flap_176x120mm");
            put(456, "jpn_you3_98x148mm");
            put(457, "jpn_you3-long-flap_148x98mm");
            put(458, "jpn_you4-long-flap_235x105mm");
            put(459, "jpn_you5_95x217mm");
            put(460, "jpn_you5-long-flap_217x95mm");
            put(461, "jpn_you6-long-flap_190x98mm");
            put(462, "jpn_you7_92x165mm");
            put(463, "jpn_you7-long-flap_165x92mm");
            put(464, "jpn_youchou2-long-flap_146x111.1mm");
            put(465, "jpn_youchou3-long-flap_235x120mm");
            put(466, "jpn_youchou4-long-flap_205x90mm");
            put(467, "na_personal-long-flap_6.5x3.625in");
            put(468, "na_monarch-long-flap_7.5x3.875in");
            put(469, "na_number-9-long-flap_8.875x3.875in");
            put(470, "na_number-10-long-flap_9.5x4.125in");
            put(471, "na_number-11-long-flap_10.375x4.5in");
            put(472, "na_number-12-long-flap_11x4.75in");
            put(473, "na_number-14-long-flap_11.5x5in");
        }};

    /**
     * Same three keywords, in ascending code order, that getQualityNames emits from its flags.
     */
    public static final Map<Integer, String> QUALITY_MAP = new HashMap<Integer,String>()
        {{
            put(0, "draft");
            put(1, "normal");
            put(2, "high");
        }};

    /**
     * Same keywords that getDuplexNames builds, with one-sided at code 0 as in that method's fixed
     * first entry.
     */
    public static final Map<Integer, String> DUPLEX_MAP = new HashMap<Integer,String>()
        {{
            put(0, "one-sided");
            put(1, "two-sided-long-edge");
            put(2, "two-sided-short-edge");
        }};

    /**
     * getColorSpaceNames produces these two keywords, with monochrome always present.
     */
    public static final Map<Integer, String> COLOR_SPACE_MAP = new HashMap<Integer,String>()
        {{
            put(0, "monochrome");
            put(1, "color");
        }};

    /**
     * getJobTypeNames emits these same two strings, with normal-print always first.
     */
    public static final Map<Integer, String> PIN_PRINT_MAP = new HashMap<Integer,String>()
        {{
            put(0, "normal-print");
            put(1, "secure-print");
        }};

    /**
     * Keywords match what getAccountingNames returns for its flag.
     */
    public static final Map<Integer, String> ACCOUNTING_MAP = new HashMap<Integer,String>()
        {{
            put(0, "not-configured");
            put(1, "configured");
        }};

    public static final Map<Integer, String> USE_SSL_MAP = new HashMap<Integer,String>()
        {{
            put(0, "when-available");
            put(1, "always");
        }};

    /**
     * getAuthNames returns either the code-0 keyword alone or codes 1 and 2 together, never a mix.
     */
    public static final Map<Integer, String> AUTHENTICATION_MAP = new HashMap<Integer,String>()
        {{
            put(0, "none");
            put(1, "basic");
            put(2, "digest");
        }};

    private WprintMappings()
    {
        //There is only static functions here. No need to construct object...
    }

    /**
     * Reverse lookup by a linear scan of the entries, returning the key of the first entry whose
     * value equals the argument; since HashMap iteration order is unspecified, a value stored
     * under two keys could yield either key. For example getKey(DUPLEX_MAP,
     * "two-sided-short-edge") returns 2.
     */
    public static <V> int getKey(Map<Integer, V> map, V value)
    {
        for(Map.Entry<Integer, V> entry : map.entrySet())
        {
            // equals is called on the stored value, so for these String tables the match is exact
            // and case-sensitive.
            if(entry.getValue().equals(value))
                return entry.getKey();
        }

        // -1 signals no match, e.g. getKey(QUALITY_MAP, "best"); no table here uses a negative
        // key, so the result cannot be mistaken for a real code.
        return -1;
    }

    /**
     * Maps paper-type codes to keywords, keeping first-seen order and dropping duplicates and
     * unknown codes; for {0, 2, 0, 99} the result is ["plain", "photographic"].
     */
    public static ArrayList<String> getPaperTypeNames(int[] paperTypes)
    {
        ArrayList<String> result = new ArrayList<String>();
        String mediaName = "";

        // The null check sits in the loop condition, so a null array skips the loop and reaches
        // the null return below.
        for(int idx = 0; paperTypes != null && idx < paperTypes.length; ++idx)
        {
            mediaName = PAPER_TYPE_MAP.get(paperTypes[idx]);

            // TextUtils.isEmpty treats null as empty, which is how codes absent from the table are
            // filtered out; contains keeps each keyword only once.
            if(!TextUtils.isEmpty(mediaName) && !result.contains(mediaName))
                result.add(mediaName);
        }

        // Callers receive null rather than an empty list when nothing mapped, so they must check
        // for null before iterating.
        if(result.isEmpty())
            result = null;

        return result;
    }

    /**
     * Same filtering as getPaperTypeNames but against PAPER_SIZE_MAP; for {26, 2, 26} the result
     * is ["iso_a4_210x297mm", "na_letter_8.5x11in"], and a null array or one with no known codes
     * returns null.
     */
    public static ArrayList<String> getPaperSizeNames(int[] paperSizes)
    {
        ArrayList<String> result = new ArrayList<String>();
        String sizeName = "";

        for(int idx = 0; paperSizes != null && idx < paperSizes.length; ++idx)
        {
            sizeName = PAPER_SIZE_MAP.get(paperSizes[idx]);

            if(!TextUtils.isEmpty(sizeName) && !result.contains(sizeName))
                result.add(sizeName);
        }

        if(result.isEmpty())
            result = null;

        return result;
    }

    /**
     * Keywords come out in fixed draft, normal, high order no matter which flags are set, and the
     * result is null when all three flags are false; (false, true, true) gives ["normal", "high"].
     */
    public static ArrayList<String> getQualityNames(boolean draft, boolean normal, boolean high)
    {
        ArrayList<String> result = new ArrayList<String>();

        if(draft)
            result.add("draft");

        if(normal)
            result.add("normal");

        if(high)
            result.add("high");

        if(result.isEmpty())
            result = null;

        return result;
    }

    /**
     * "one-sided" is always added first, so the list is never null or empty; duplex true appends
     * both two-sided variants for three entries in total.
     */
    public static ArrayList<String> getDuplexNames(boolean duplex)
    {
        ArrayList<String> result = new ArrayList<String>();

        result.add("one-sided");
        if(duplex)
        {
            result.add("two-sided-long-edge");
            result.add("two-sided-short-edge");
        }

        return result;
    }

    /**
     * Monochrome is always offered and color is appended only when the flag is set, so the result
     * has one or two entries.
     */
    public static ArrayList<String> getColorSpaceNames(boolean colors)
    {
        ArrayList<String> result = new ArrayList<String>();

        result.add("monochrome");
        if(colors)
        {
            result.add("color");
        }

        return result;
    }

    /**
     * Same pattern as getColorSpaceNames: "not-configured" always, "configured" added only when
     * accounting is true.
     */
    public static ArrayList<String> getAccountingNames(boolean accounting)
    {
        ArrayList<String> result = new ArrayList<String>();

        result.add("not-configured");
        if(accounting)
        {
            result.add("configured");
        }

        return result;
    }

    /**
     * Unlike the other flag helpers the choices are exclusive: auth true yields ["basic",
     * "digest"] without "none", and false yields only ["none"].
     */
    public static ArrayList<String> getAuthNames(boolean auth)
    {
        ArrayList<String> result = new ArrayList<String>();

        if(auth) {
            result.add("basic");
            result.add("digest");
        } else {
            result.add("none");
        }

        return result;
    }

    /**
     * "secure-print" is appended after "normal-print" only when pins is true, so the list has one
     * or two entries.
     */
    public static ArrayList<String> getJobTypeNames(boolean pins)
    {
        ArrayList<String> result = new ArrayList<String>();

        result.add("normal-print");

        if(pins)
        {
            result.add("secure-print");
        }

        return result;
    }
}
