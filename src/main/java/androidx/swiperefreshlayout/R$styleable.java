/*
 * Lists attribute identifier arrays for styled-attribute lookup, with one named index into the
 * SwipeRefreshLayout array.
 */
package androidx.swiperefreshlayout;

public final class R$styleable {

    /**
     * Index 0 is the only valid position in the single-entry SwipeRefreshLayout array, and it
     * selects 2130969453.
     */
    public static final int SwipeRefreshLayout_swipeRefreshLayoutProgressSpinnerBackgroundColor = 0;

    /**
     * This array and the next four hold the same entries as the recyclerview package's copies.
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

    public static final int[] SwipeRefreshLayout = new int[] {
            2130969453
    };

}
