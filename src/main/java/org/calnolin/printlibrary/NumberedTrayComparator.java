package org.calnolin.printlibrary;

import java.util.Comparator;

/**
 * Orders numbered "mailbox-", "stacker-" and "tray-" names by length first,
 * so that "tray-2" comes before "tray-10"
 */
class NumberedTrayComparator implements Comparator<String> {
    public NumberedTrayComparator() {}

    @Override
    public int compare(final String s1, final String s2) {
        // Length decides only when both names share the same prefix and their lengths differ. For
        // example, "tray-2" has 6 characters and "tray-10" has 7, so the result is -1. All other
        // pairs fall back to plain string order.
        if ((s1.startsWith("mailbox-") && s2.startsWith("mailbox-")
                || s1.startsWith("stacker-") && s2.startsWith("stacker-")
                || s1.startsWith(CalnolinInputTrays.INPUT_TRAY_TRAY) && s2.startsWith(CalnolinInputTrays.INPUT_TRAY_TRAY))
                && s1.length() != s2.length()) {
            return s1.length() - s2.length();
        }

        return s1.compareTo(s2);
    }
}
