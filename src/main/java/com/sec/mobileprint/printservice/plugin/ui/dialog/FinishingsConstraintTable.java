/*
 * Holds two static lookup tables of finishing options, keyed and valued by string resource IDs.
 * STAPLE_CONSTRAINT_TABLE maps each of eight staple positions to punch positions and folds.
 * PUNCH_CONSTRAINT_TABLE maps each of sixteen punch positions (dual, triple, quad and multiple on
 * each of four edges) to staple positions and folds. The two tables mirror each other: a punch
 * appears under a staple exactly when that staple appears under the punch. Every list in both
 * tables includes all five fold options, and folds are never keys, so a get with a fold ID returns
 * null.
 */
package com.sec.mobileprint.printservice.plugin.ui.dialog;

import com.sec.app.samsungprintservice.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Only static tables live here, so callers read them through the class name. A change to either
 * table must be mirrored in the other to keep the pairing symmetric: adding a punch to the
 * top-left staple list means adding top-left to that punch's list.
 */
public final class FinishingsConstraintTable {

    private FinishingsConstraintTable() {
        // hide default constructor so it can't be created
    }

    /**
     * Each list holds the punch positions on the edges the staple does not touch, plus all five
     * folds. A corner staple touches two edges, so top left gets right and bottom punches in four
     * patterns (8) plus 5 folds, 13 entries. A dual staple touches one edge, so dual left gets
     * top, right and bottom punches (12) plus 5 folds, 17 entries. The map is filled once, at
     * class initialization, and its lists come from Arrays.asList, so their size is fixed and add
     * or remove throws UnsupportedOperationException.
     */
    public static final Map<Integer, List<Integer>> STAPLE_CONSTRAINT_TABLE = new HashMap<Integer, List<Integer>>() {
        {
            // ST_TOP_LEFT
            put(R.string.calnolin_staple_top_left,
                    Arrays.asList(
                            R.string.calnolin_punch_dual_right,
                            R.string.calnolin_punch_dual_bottom,
                            R.string.calnolin_punch_triple_right,
                            R.string.calnolin_punch_triple_bottom,
                            R.string.calnolin_punch_quad_right,
                            R.string.calnolin_punch_quad_bottom,
                            R.string.calnolin_punch_multiple_right,
                            R.string.calnolin_punch_multiple_bottom,
                            R.string.calnolin_fold_half,
                            R.string.calnolin_fold_letter,
                            R.string.calnolin_fold_parallel,
                            R.string.calnolin_fold_z,
                            R.string.calnolin_fold_engineering_z));
            // ST_BOTTOM_LEFT
            put(R.string.calnolin_staple_bottom_left,
                    Arrays.asList(
                            R.string.calnolin_punch_dual_right,
                            R.string.calnolin_punch_dual_top,
                            R.string.calnolin_punch_triple_right,
                            R.string.calnolin_punch_triple_top,
                            R.string.calnolin_punch_quad_right,
                            R.string.calnolin_punch_quad_top,
                            R.string.calnolin_punch_multiple_right,
                            R.string.calnolin_punch_multiple_top,
                            R.string.calnolin_fold_half,
                            R.string.calnolin_fold_letter,
                            R.string.calnolin_fold_parallel,
                            R.string.calnolin_fold_z,
                            R.string.calnolin_fold_engineering_z));
            // ST_TOP_RIGHT
            put(R.string.calnolin_staple_top_right,
                    Arrays.asList(
                            R.string.calnolin_punch_dual_left,
                            R.string.calnolin_punch_dual_bottom,
                            R.string.calnolin_punch_triple_left,
                            R.string.calnolin_punch_triple_bottom,
                            R.string.calnolin_punch_quad_left,
                            R.string.calnolin_punch_quad_bottom,
                            R.string.calnolin_punch_multiple_left,
                            R.string.calnolin_punch_multiple_bottom,
                            R.string.calnolin_fold_half,
                            R.string.calnolin_fold_letter,
                            R.string.calnolin_fold_parallel,
                            R.string.calnolin_fold_z,
                            R.string.calnolin_fold_engineering_z));
            // ST_BOTTOM_RIGHT
            put(R.string.calnolin_staple_bottom_right,
                    Arrays.asList(
                            R.string.calnolin_punch_dual_left,
                            R.string.calnolin_punch_dual_top,
                            R.string.calnolin_punch_triple_left,
                            R.string.calnolin_punch_triple_top,
                            R.string.calnolin_punch_quad_left,
                            R.string.calnolin_punch_quad_top,
                            R.string.calnolin_punch_multiple_left,
                            R.string.calnolin_punch_multiple_top,
                            R.string.calnolin_fold_half,
                            R.string.calnolin_fold_letter,
                            R.string.calnolin_fold_parallel,
                            R.string.calnolin_fold_z,
                            R.string.calnolin_fold_engineering_z));
            // ST_DUAL_LEFT
            put(R.string.calnolin_staple_dual_left,
                    Arrays.asList(
                            R.string.calnolin_punch_dual_top,
                            R.string.calnolin_punch_dual_right,
                            R.string.calnolin_punch_dual_bottom,
                            R.string.calnolin_punch_triple_top,
                            R.string.calnolin_punch_triple_right,
                            R.string.calnolin_punch_triple_bottom,
                            R.string.calnolin_punch_quad_top,
                            R.string.calnolin_punch_quad_right,
                            R.string.calnolin_punch_quad_bottom,
                            R.string.calnolin_punch_multiple_top,
                            R.string.calnolin_punch_multiple_right,
                            R.string.calnolin_punch_multiple_bottom,
                            R.string.calnolin_fold_half,
                            R.string.calnolin_fold_letter,
                            R.string.calnolin_fold_parallel,
                            R.string.calnolin_fold_z,
                            R.string.calnolin_fold_engineering_z));
            // ST_DUAL_TOP
            put(R.string.calnolin_staple_dual_top,
                    Arrays.asList(
                            R.string.calnolin_punch_dual_left,
                            R.string.calnolin_punch_dual_right,
                            R.string.calnolin_punch_dual_bottom,
                            R.string.calnolin_punch_triple_left,
                            R.string.calnolin_punch_triple_right,
                            R.string.calnolin_punch_triple_bottom,
                            R.string.calnolin_punch_quad_left,
                            R.string.calnolin_punch_quad_right,
                            R.string.calnolin_punch_quad_bottom,
                            R.string.calnolin_punch_multiple_left,
                            R.string.calnolin_punch_multiple_right,
                            R.string.calnolin_punch_multiple_bottom,
                            R.string.calnolin_fold_half,
                            R.string.calnolin_fold_letter,
                            R.string.calnolin_fold_parallel,
                            R.string.calnolin_fold_z,
                            R.string.calnolin_fold_engineering_z));
            // ST_DUAL_RIGHT
            put(R.string.calnolin_staple_dual_right,
                    Arrays.asList(
                            R.string.calnolin_punch_dual_left,
                            R.string.calnolin_punch_dual_top,
                            R.string.calnolin_punch_dual_bottom,
                            R.string.calnolin_punch_triple_left,
                            R.string.calnolin_punch_triple_top,
                            R.string.calnolin_punch_triple_bottom,
                            R.string.calnolin_punch_quad_left,
                            R.string.calnolin_punch_quad_top,
                            R.string.calnolin_punch_quad_bottom,
                            R.string.calnolin_punch_multiple_left,
                            R.string.calnolin_punch_multiple_top,
                            R.string.calnolin_punch_multiple_bottom,
                            R.string.calnolin_fold_half,
                            R.string.calnolin_fold_letter,
                            R.string.calnolin_fold_parallel,
                            R.string.calnolin_fold_z,
                            R.string.calnolin_fold_engineering_z));
            // ST_DUAL_BOTTOM
            put(R.string.calnolin_staple_dual_bottom,
                    Arrays.asList(
                            R.string.calnolin_punch_dual_left,
                            R.string.calnolin_punch_dual_right,
                            R.string.calnolin_punch_dual_top,
                            R.string.calnolin_punch_triple_left,
                            R.string.calnolin_punch_triple_right,
                            R.string.calnolin_punch_triple_top,
                            R.string.calnolin_punch_quad_left,
                            R.string.calnolin_punch_quad_right,
                            R.string.calnolin_punch_quad_top,
                            R.string.calnolin_punch_multiple_left,
                            R.string.calnolin_punch_multiple_right,
                            R.string.calnolin_punch_multiple_top,
                            R.string.calnolin_fold_half,
                            R.string.calnolin_fold_letter,
                            R.string.calnolin_fold_parallel,
                            R.string.calnolin_fold_z,
                            R.string.calnolin_fold_engineering_z));

        }
    };

    /**
     * The inverse table maps each punch ID to the staples that touch none of the punch's edge,
     * plus all five folds. For a left punch these are the top right and bottom right corners and
     * the top, right and bottom dual staples: 5 staples plus 5 folds, 10 entries. Each of the 16
     * keys has 10 entries. The lists do not depend on the hole pattern, so dual, triple, quad and
     * multiple on one edge share identical lists. As a HashMap, the key order on iteration is
     * unspecified, so callers should use get rather than rely on insertion order.
     */
    public static final Map<Integer, List<Integer>> PUNCH_CONSTRAINT_TABLE = new HashMap<Integer, List<Integer>>() {
        {
            // PU_DUAL_LEFT
            put(R.string.calnolin_punch_dual_left,
                    Arrays.asList(
                            R.string.calnolin_staple_top_right,
                            R.string.calnolin_staple_bottom_right,
                            R.string.calnolin_staple_dual_top,
                            R.string.calnolin_staple_dual_right,
                            R.string.calnolin_staple_dual_bottom,
                            R.string.calnolin_fold_half,
                            R.string.calnolin_fold_letter,
                            R.string.calnolin_fold_parallel,
                            R.string.calnolin_fold_z,
                            R.string.calnolin_fold_engineering_z));
            // PU_DUAL_TOP
            put(R.string.calnolin_punch_dual_top,
                    Arrays.asList(
                            R.string.calnolin_staple_bottom_left,
                            R.string.calnolin_staple_bottom_right,
                            R.string.calnolin_staple_dual_left,
                            R.string.calnolin_staple_dual_right,
                            R.string.calnolin_staple_dual_bottom,
                            R.string.calnolin_fold_half,
                            R.string.calnolin_fold_letter,
                            R.string.calnolin_fold_parallel,
                            R.string.calnolin_fold_z,
                            R.string.calnolin_fold_engineering_z));
            // PU_DUAL_RIGHT
            put(R.string.calnolin_punch_dual_right,
                    Arrays.asList(
                            R.string.calnolin_staple_top_left,
                            R.string.calnolin_staple_bottom_left,
                            R.string.calnolin_staple_dual_left,
                            R.string.calnolin_staple_dual_top,
                            R.string.calnolin_staple_dual_bottom,
                            R.string.calnolin_fold_half,
                            R.string.calnolin_fold_letter,
                            R.string.calnolin_fold_parallel,
                            R.string.calnolin_fold_z,
                            R.string.calnolin_fold_engineering_z));
            // PU_DUAL_BOTTOM
            put(R.string.calnolin_punch_dual_bottom,
                    Arrays.asList(
                            R.string.calnolin_staple_top_left,
                            R.string.calnolin_staple_top_right,
                            R.string.calnolin_staple_dual_left,
                            R.string.calnolin_staple_dual_top,
                            R.string.calnolin_staple_dual_right,
                            R.string.calnolin_fold_half,
                            R.string.calnolin_fold_letter,
                            R.string.calnolin_fold_parallel,
                            R.string.calnolin_fold_z,
                            R.string.calnolin_fold_engineering_z));
            // PU_TRIPLE_LEFT
            put(R.string.calnolin_punch_triple_left,
                    Arrays.asList(
                            R.string.calnolin_staple_top_right,
                            R.string.calnolin_staple_bottom_right,
                            R.string.calnolin_staple_dual_top,
                            R.string.calnolin_staple_dual_right,
                            R.string.calnolin_staple_dual_bottom,
                            R.string.calnolin_fold_half,
                            R.string.calnolin_fold_letter,
                            R.string.calnolin_fold_parallel,
                            R.string.calnolin_fold_z,
                            R.string.calnolin_fold_engineering_z));
            // PU_TRIPLE_TOP
            put(R.string.calnolin_punch_triple_top,
                    Arrays.asList(
                            R.string.calnolin_staple_bottom_left,
                            R.string.calnolin_staple_bottom_right,
                            R.string.calnolin_staple_dual_left,
                            R.string.calnolin_staple_dual_right,
                            R.string.calnolin_staple_dual_bottom,
                            R.string.calnolin_fold_half,
                            R.string.calnolin_fold_letter,
                            R.string.calnolin_fold_parallel,
                            R.string.calnolin_fold_z,
                            R.string.calnolin_fold_engineering_z));
            // PU_TRIPLE_RIGHT
            put(R.string.calnolin_punch_triple_right,
                    Arrays.asList(
                            R.string.calnolin_staple_top_left,
                            R.string.calnolin_staple_bottom_left,
                            R.string.calnolin_staple_dual_left,
                            R.string.calnolin_staple_dual_top,
                            R.string.calnolin_staple_dual_bottom,
                            R.string.calnolin_fold_half,
                            R.string.calnolin_fold_letter,
                            R.string.calnolin_fold_parallel,
                            R.string.calnolin_fold_z,
                            R.string.calnolin_fold_engineering_z));
            // PU_TRIPLE_BOTTOM
            put(R.string.calnolin_punch_triple_bottom,
                    Arrays.asList(
                            R.string.calnolin_staple_top_left,
                            R.string.calnolin_staple_top_right,
                            R.string.calnolin_staple_dual_left,
                            R.string.calnolin_staple_dual_top,
                            R.string.calnolin_staple_dual_right,
                            R.string.calnolin_fold_half,
                            R.string.calnolin_fold_letter,
                            R.string.calnolin_fold_parallel,
                            R.string.calnolin_fold_z,
                            R.string.calnolin_fold_engineering_z));
            //PU_QUAD_LEFT
            put(R.string.calnolin_punch_quad_left,
                    Arrays.asList(
                            R.string.calnolin_staple_top_right,
                            R.string.calnolin_staple_bottom_right,
                            R.string.calnolin_staple_dual_top,
                            R.string.calnolin_staple_dual_right,
                            R.string.calnolin_staple_dual_bottom,
                            R.string.calnolin_fold_half,
                            R.string.calnolin_fold_letter,
                            R.string.calnolin_fold_parallel,
                            R.string.calnolin_fold_z,
                            R.string.calnolin_fold_engineering_z));
            // PU_QUAD_TOP
            put(R.string.calnolin_punch_quad_top,
                    Arrays.asList(
                            R.string.calnolin_staple_bottom_left,
                            R.string.calnolin_staple_bottom_right,
                            R.string.calnolin_staple_dual_left,
                            R.string.calnolin_staple_dual_right,
                            R.string.calnolin_staple_dual_bottom,
                            R.string.calnolin_fold_half,
                            R.string.calnolin_fold_letter,
                            R.string.calnolin_fold_parallel,
                            R.string.calnolin_fold_z,
                            R.string.calnolin_fold_engineering_z));
            // PU_QUAD_RIGHT
            put(R.string.calnolin_punch_quad_right,
                    Arrays.asList(
                            R.string.calnolin_staple_top_left,
                            R.string.calnolin_staple_bottom_left,
                            R.string.calnolin_staple_dual_left,
                            R.string.calnolin_staple_dual_top,
                            R.string.calnolin_staple_dual_bottom,
                            R.string.calnolin_fold_half,
                            R.string.calnolin_fold_letter,
                            R.string.calnolin_fold_parallel,
                            R.string.calnolin_fold_z,
                            R.string.calnolin_fold_engineering_z));
            // PU_QUAD_BOTTOM
            put(R.string.calnolin_punch_quad_bottom,
                    Arrays.asList(
                            R.string.calnolin_staple_top_left,
                            R.string.calnolin_staple_top_right,
                            R.string.calnolin_staple_dual_left,
                            R.string.calnolin_staple_dual_top,
                            R.string.calnolin_staple_dual_right,
                            R.string.calnolin_fold_half,
                            R.string.calnolin_fold_letter,
                            R.string.calnolin_fold_parallel,
                            R.string.calnolin_fold_z,
                            R.string.calnolin_fold_engineering_z));
            //PU_MULTIPLE_LEFT
            put(R.string.calnolin_punch_multiple_left,
                    Arrays.asList(
                            R.string.calnolin_staple_top_right,
                            R.string.calnolin_staple_bottom_right,
                            R.string.calnolin_staple_dual_top,
                            R.string.calnolin_staple_dual_right,
                            R.string.calnolin_staple_dual_bottom,
                            R.string.calnolin_fold_half,
                            R.string.calnolin_fold_letter,
                            R.string.calnolin_fold_parallel,
                            R.string.calnolin_fold_z,
                            R.string.calnolin_fold_engineering_z));
            // PU_MULTIPLE_TOP
            put(R.string.calnolin_punch_multiple_top,
                    Arrays.asList(
                            R.string.calnolin_staple_bottom_left,
                            R.string.calnolin_staple_bottom_right,
                            R.string.calnolin_staple_dual_left,
                            R.string.calnolin_staple_dual_right,
                            R.string.calnolin_staple_dual_bottom,
                            R.string.calnolin_fold_half,
                            R.string.calnolin_fold_letter,
                            R.string.calnolin_fold_parallel,
                            R.string.calnolin_fold_z,
                            R.string.calnolin_fold_engineering_z));
            // PU_MULTIPLE_RIGHT
            put(R.string.calnolin_punch_multiple_right,
                    Arrays.asList(
                            R.string.calnolin_staple_top_left,
                            R.string.calnolin_staple_bottom_left,
                            R.string.calnolin_staple_dual_left,
                            R.string.calnolin_staple_dual_top,
                            R.string.calnolin_staple_dual_bottom,
                            R.string.calnolin_fold_half,
                            R.string.calnolin_fold_letter,
                            R.string.calnolin_fold_parallel,
                            R.string.calnolin_fold_z,
                            R.string.calnolin_fold_engineering_z));
            // PU_MULTIPLE_BOTTOM
            put(R.string.calnolin_punch_multiple_bottom,
                    Arrays.asList(
                            R.string.calnolin_staple_top_left,
                            R.string.calnolin_staple_top_right,
                            R.string.calnolin_staple_dual_left,
                            R.string.calnolin_staple_dual_top,
                            R.string.calnolin_staple_dual_right,
                            R.string.calnolin_fold_half,
                            R.string.calnolin_fold_letter,
                            R.string.calnolin_fold_parallel,
                            R.string.calnolin_fold_z,
                            R.string.calnolin_fold_engineering_z));
        }
    };
}
