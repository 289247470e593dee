/*
 * Holds three dimension resource identifiers as compile-time integer constants for lookup.
 */
package androidx.recyclerview;

public final class R$dimen {

    public static final int fastscroll_default_thickness = 2131165332;

    public static final int fastscroll_margin = 2131165333;

    public static final int fastscroll_minimum_range = 2131165334;

}
