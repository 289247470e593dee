/*
 * An immutable range compared by value. ALL_PAGES ends at Integer.MAX_VALUE to act as an open end,
 * so any range built as 0 to Integer.MAX_VALUE equals ALL_PAGES.
 */
package com.sec.mobileprint.core.print;

/**
 * A page range of a print job. Bounds are zero-based and inclusive.
 */
public class SamsungPageRange {
    public static final SamsungPageRange ALL_PAGES = new SamsungPageRange(0, Integer.MAX_VALUE);

    private final int mStart;
    private final int mEnd;

    public SamsungPageRange(int start, int end) {
        mStart = start;
        mEnd = end;
    }

    public int getStart() {
        return mStart;
    }

    public int getEnd() {
        return mEnd;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof SamsungPageRange)) {
            return false;
        }
        final SamsungPageRange other = (SamsungPageRange) obj;
        return mStart == other.mStart && mEnd == other.mEnd;
    }

    @Override
    public int hashCode() {
        // Both bounds feed the hash, so ranges that are equal hash equally. For example, 2-5 gives
        // 31*2+5 = 67.
        return 31 * mStart + mEnd;
    }

    @Override
    public String toString() {
        return "SamsungPageRange[" + mStart + " - " + mEnd + "]";
    }
}
