/*
 * Static tables that turn integer option codes into string resource IDs for finishing, media type
 * and pages-per-sheet labels. Staple and punch each come as a portrait and a landscape table with
 * the same keys. In the landscape table each edge or corner label is moved a quarter turn
 * clockwise. A code missing from a table gives null from get, which callers have to handle.
 */
package com.sec.mobileprint.printservice.plugin.ui.dialog;

import android.annotation.SuppressLint;

import com.sec.app.samsungprintservice.R;

import java.util.HashMap;
import java.util.Map;

/**
 * String resource ID constants.
 */
public final class StringIdMappings {

  /**
   * Key 3 gives the none label and key 4 the generic on label. Keys 20–23 are corners and 28–31
   * are dual positions, in the order left, top, right, bottom.
   */
  @SuppressLint("UseSparseArrays")
  public static final Map<Integer, Integer>
    STAPLE_STRING_IDS_PORTRAIT =
    new HashMap<Integer, Integer>() {
      {
        put(3, R.string.calnolin_finishing_none);
        put(4, R.string.calnolin_on);
        put(20, R.string.calnolin_staple_top_left);
        put(21, R.string.calnolin_staple_bottom_left);
        put(22, R.string.calnolin_staple_top_right);
        put(23, R.string.calnolin_staple_bottom_right);
        put(28, R.string.calnolin_staple_dual_left);
        put(29, R.string.calnolin_staple_dual_top);
        put(30, R.string.calnolin_staple_dual_right);
        put(31, R.string.calnolin_staple_dual_bottom);
      }
    };

  /**
   * Same keys as the portrait table, with each label turned a quarter turn clockwise. Key 20 is
   * top-left in portrait but top-right here, and key 28 changes from dual left to dual top, so the
   * table chosen for the orientation changes the text shown.
   */
  @SuppressLint("UseSparseArrays")
  public static final Map<Integer, Integer> STAPLE_STRING_IDS_LANDSCAPE =
    new HashMap<Integer, Integer>() {
      {
        put(3, R.string.calnolin_finishing_none);
        put(4, R.string.calnolin_on);
        put(20, R.string.calnolin_staple_top_right);
        put(21, R.string.calnolin_staple_top_left);
        put(22, R.string.calnolin_staple_bottom_right);
        put(23, R.string.calnolin_staple_bottom_left);
        put(28, R.string.calnolin_staple_dual_top);
        put(29, R.string.calnolin_staple_dual_right);
        put(30, R.string.calnolin_staple_dual_bottom);
        put(31, R.string.calnolin_staple_dual_left);
      }
    };

  /**
   * Key 5, not 4 as in the staple tables, gives the on label. Keys 74–89 form four groups of four
   * (dual, triple, quad, multiple), each in the order left, top, right, bottom.
   */
  @SuppressLint("UseSparseArrays")
  public static final Map<Integer, Integer>
    PUNCH_STRING_IDS_PORTRAIT =
    new HashMap<Integer, Integer>() {
      {
        put(3, R.string.calnolin_finishing_none);
        put(5, R.string.calnolin_on);
        put(74, R.string.calnolin_punch_dual_left);
        put(75, R.string.calnolin_punch_dual_top);
        put(76, R.string.calnolin_punch_dual_right);
        put(77, R.string.calnolin_punch_dual_bottom);
        put(78, R.string.calnolin_punch_triple_left);
        put(79, R.string.calnolin_punch_triple_top);
        put(80, R.string.calnolin_punch_triple_right);
        put(81, R.string.calnolin_punch_triple_bottom);
        put(82, R.string.calnolin_punch_quad_left);
        put(83, R.string.calnolin_punch_quad_top);
        put(84, R.string.calnolin_punch_quad_right);
        put(85, R.string.calnolin_punch_quad_bottom);
        put(86, R.string.calnolin_punch_multiple_left);
        put(87, R.string.calnolin_punch_multiple_top);
        put(88, R.string.calnolin_punch_multiple_right);
        put(89, R.string.calnolin_punch_multiple_bottom);
      }
    };

  /**
   * The groups keep their keys but run top, right, bottom, left. For example, 77 is dual bottom in
   * portrait and dual left here.
   */
  @SuppressLint("UseSparseArrays")
  public static final Map<Integer, Integer> PUNCH_STRING_IDS_LANDSCAPE =
    new HashMap<Integer, Integer>() {
      {
        put(3, R.string.calnolin_finishing_none);
        put(5, R.string.calnolin_on);
        put(74, R.string.calnolin_punch_dual_top);
        put(75, R.string.calnolin_punch_dual_right);
        put(76, R.string.calnolin_punch_dual_bottom);
        put(77, R.string.calnolin_punch_dual_left);
        put(78, R.string.calnolin_punch_triple_top);
        put(79, R.string.calnolin_punch_triple_right);
        put(80, R.string.calnolin_punch_triple_bottom);
        put(81, R.string.calnolin_punch_triple_left);
        put(82, R.string.calnolin_punch_quad_top);
        put(83, R.string.calnolin_punch_quad_right);
        put(84, R.string.calnolin_punch_quad_bottom);
        put(85, R.string.calnolin_punch_quad_left);
        put(86, R.string.calnolin_punch_multiple_top);
        put(87, R.string.calnolin_punch_multiple_right);
        put(88, R.string.calnolin_punch_multiple_bottom);
        put(89, R.string.calnolin_punch_multiple_left);
      }
    };

  /**
   * Fold labels have one table with no orientation variant. Key 3 is none and key 10 is on.
   */
  @SuppressLint("UseSparseArrays")
  public static final Map<Integer, Integer> FOLD_STRING_IDS =
    new HashMap<Integer, Integer>() {
      {
        put(3, R.string.calnolin_finishing_none);
        put(10, R.string.calnolin_on);
        put(93, R.string.calnolin_fold_half);
        put(96, R.string.calnolin_fold_letter);
        put(97, R.string.calnolin_fold_parallel);
        put(100, R.string.calnolin_fold_z);
        put(101, R.string.calnolin_fold_engineering_z);
      }
    };

  /**
   * Both Boolean values are present, so any non-null switch state gets a label.
   */
  public static final Map<Boolean, Integer> SWITCH_SUMMARY_STRING_IDS =
    new HashMap<Boolean, Integer>() {
      {
        put(false, R.string.calnolin_off);
        put(true, R.string.calnolin_on);
      }
    };

  /**
   * Holds key 3 for none like the other finishing tables, but has no on entry.
   */
  @SuppressLint("UseSparseArrays")
  public static final Map<Integer, Integer> OTHER_FINISHINGS_STRING_IDS
    = new HashMap<Integer, Integer>() {
    {
      put(3, R.string.calnolin_finishing_none);

      put(7, R.string.calnolin_bind);
      put(8, R.string.calnolin_saddle_stitch);

      put(14, R.string.calnolin_jog_offset);
    }
  };

  /**
   * Keys 0–11 are all present. Auto is listed first, but HashMap keeps no insertion order, so the
   * order here does not affect iteration.
   */
  @SuppressLint("UseSparseArrays")
  public static final Map<Integer, Integer> MEDIA_TYPE_STRING_IDS = new HashMap<Integer, Integer>() {
    {
      put(11, R.string.calnolin_auto);
      put(0, R.string.calnolin_plain);
      put(1, R.string.calnolin_heavyweight);
      put(2, R.string.calnolin_lightweight);

      put(3, R.string.calnolin_letterhead);
      put(4, R.string.calnolin_color_paper);

      put(5, R.string.calnolin_photo);
      put(6, R.string.calnolin_photo_glossy);
      put(7, R.string.calnolin_semi_gloss);
      put(8, R.string.calnolin_high_gloss);

      put(9, R.string.calnolin_label);
      put(10, R.string.calnolin_transparency);
    }
  };

  /**
   * The key is the pages-per-sheet count itself. 1 gives none and 2 gives 2-in-1, while a count
   * that is not listed, such as 3, gives null.
   */
  @SuppressLint("UseSparseArrays")
  public static final Map<Integer, Integer> NUMBER_UP_STRING_IDS = new HashMap<Integer, Integer>() {
    {
      put(1, R.string.calnolin_none);
      put(2, R.string.calnolin_2in1);
      put(4, R.string.calnolin_4in1);
      put(6, R.string.calnolin_6in1);
      put(8, R.string.calnolin_8in1);
      put(9, R.string.calnolin_9in1);
      put(12, R.string.calnolin_12in1);
      put(16, R.string.calnolin_16in1);
    }
  };

  /**
   * The private constructor prevents instances, since the class only holds static tables.
   */
  private StringIdMappings() {
  }
}
