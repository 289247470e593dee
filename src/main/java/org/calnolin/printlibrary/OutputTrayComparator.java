package org.calnolin.printlibrary;

import java.util.Comparator;

/**
 * Comparator for output tray identifiers:
 * - Two identifiers that both begin with "mailbox-", "stacker-" or "tray-" and differ in
 *   length are ordered by length, so that e.g. "tray-2" comes before "tray-10".
 * - All other identifiers are ordered lexicographically.
 */
class OutputTrayComparator implements Comparator<String> {

    @Override
    public int compare(String o1, String o2) {
        if (o1.startsWith(CalnolinOutputTrays.OUTPUT_TRAY_MAILBOX) && o2.startsWith(CalnolinOutputTrays.OUTPUT_TRAY_MAILBOX)
                || o1.startsWith(CalnolinOutputTrays.OUTPUT_TRAY_STACKER) && o2.startsWith(CalnolinOutputTrays.OUTPUT_TRAY_STACKER)
                || o1.startsWith(CalnolinOutputTrays.OUTPUT_TRAY_TRAY) && o2.startsWith(CalnolinOutputTrays.OUTPUT_TRAY_TRAY)) {
            // Only a length difference decides here: "tray-2" against "tray-10" gives 6 - 7 < 0.
            // Equal lengths, and mixed prefixes such as "mailbox-" against "tray-", fall through
            // to compareTo.
            if (o1.length() != o2.length()) return o1.length() - o2.length();
        }
        return o1.compareTo(o2);
    }
}
