package org.calnolin.printlibrary;

import android.print.PageRange;

public final class PageRangeUtil {

  private PageRangeUtil() {
  }

  /**
   * Converts an array of {@link PageRange} to a String.
   *
   * @param pageRanges An array of {@link PageRange} objects. Note that these are
   *                   zero-based.
   * @return A string such as 2-6 or 2-5,8-10 or 2,6 or 1-3,6-8,8-9, or 1-2,4-6, or 1-2,2-4.
   * Note that this returns 1-based values, not zero-based values. Returns null if
   * pageRanges is null or empty. Returns null if pageRange is ALL_PAGES.
   */
  public static String pageRangesToString(PageRange[] pageRanges) {
    // Catch null and empty arrays right away
    if (null == pageRanges || pageRanges.length == 0) return null;

    final StringBuilder sb = new StringBuilder();

    // Null entries are skipped, so an array holding only nulls yields an empty string rather than
    // null.
    for (PageRange range : pageRanges) {
      if (null != range) {

        // Handle the ALL_PAGES special case
        if (range.equals(PageRange.ALL_PAGES)) {
          // ALL_PAGES anywhere in the array wins, discarding any ranges already appended.
          return null;
        }

        // Print Framework is zero-based, but Calnolin is 1-based
        int start = 1 + range.getStart();
        // Example: the zero-based range 2..5 becomes "3-6", and 4..4 becomes "5".
        int end = 1 + range.getEnd();
        if (sb.length() > 0) {
          sb.append(',');
        }
        if (start == end) {
          sb.append(String.valueOf(start));
        }
        else if (start < end) {
          sb.append(String.valueOf(start)).append('-').append(String.valueOf(end));
        }
      }
    }
    return sb.toString();
  }
}
