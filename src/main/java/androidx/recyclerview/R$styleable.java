/*
 * Groups attribute identifiers into arrays for styled-attribute lookup and gives named indices
 * into the RecyclerView array. A caller passes an array such as RecyclerView to
 * obtainStyledAttributes and reads each value from the returned TypedArray at the matching index
 * constant.
 */
package androidx.recyclerview;

public final class R$styleable {

    /**
     * Each index is a position in the RecyclerView array below. For example,
     * RecyclerView_layoutManager, 8, selects its ninth element, 2130969099.
     */
    public static final int RecyclerView_android_clipToPadding = 1;

    public static final int RecyclerView_android_descendantFocusability = 2;

    public static final int RecyclerView_android_orientation = 0;

    public static final int RecyclerView_fastScrollEnabled = 3;

    public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 4;

    public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 5;

    public static final int RecyclerView_fastScrollVerticalThumbDrawable = 6;

    public static final int RecyclerView_fastScrollVerticalTrackDrawable = 7;

    public static final int RecyclerView_layoutManager = 8;

    public static final int RecyclerView_reverseLayout = 9;

    public static final int RecyclerView_spanCount = 10;

    public static final int RecyclerView_stackFromEnd = 11;

    /**
     * No index constants in this class refer to this array or the other arrays besides
     * RecyclerView, so callers index them by position.
     */
    public static final int[] ColorStateListItem = new int[] {
            16843173, 16843551, 16844359, 2130968619, 2130969090
    };

    public static final int[] FontFamily = new int[] {
            2130968997, 2130968998, 2130968999, 2130969000, 2130969001, 2130969002, 2130969003
    };

    public static final int[] FontFamilyFont = new int[] {
            16844082, 16844083, 16844095, 16844143, 16844144, 2130968995, 2130969004, 2130969005, 2130969006, 2130969604
    };

    public static final int[] GradientColor = new int[] {
            16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051
    };

    public static final int[] GradientColorItem = new int[] {
            16843173, 16844052
    };

    /**
     * The index constants above depend on this exact order of twelve ascending entries, so
     * reordering or inserting shifts every lookup.
     */
    public static final int[] RecyclerView = new int[] {
            16842948, 16842987, 16842993, 2130968960, 2130968961, 2130968962, 2130968963, 2130968964, 2130969099, 2130969372, 2130969414, 2130969420
    };

}
