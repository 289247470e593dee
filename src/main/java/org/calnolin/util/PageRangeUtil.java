package org.calnolin.util;

import android.print.PageRange;

/**
 * utility class for PageRange objects
 */
public final class PageRangeUtil {

    /**
     * convert PageRange array to human friendly string
     *
     * @param ranges may be empty or null
     * @return a human friendly string or null if ranges is empty, null or contains
     *          PageRange.ALL_PAGES
     */
    public static String pageRangesToString(final PageRange[] ranges) {
        if (ranges == null || ranges.length == 0) {
            return null;
        }

        final StringBuilder builder = new StringBuilder();
        for (PageRange range : ranges) {
            if (range == null) {
                continue;
            }
            if (range.equals(PageRange.ALL_PAGES)) {
                return null; // not ranged at all
            }
            // ranges are zero based; convert to one based page numbers
            int start = range.getStart() + 1;
            int end = range.getEnd() + 1;

            if (builder.length() > 0) {
                builder.append(',');
            }
            if (start == end) {
                builder.append(String.valueOf(start));
            } else if (start < end) {
                builder.append(String.valueOf(start));
                builder.append('-');
                builder.append(String.valueOf(end));
            }
        }
        return builder.toString();
    }
}
