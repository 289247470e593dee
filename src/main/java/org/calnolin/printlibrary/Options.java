/*
 * Holds a fixed list of possible values, a changeable list of available ones and a current
 * selection. Setting or trimming the available list fills a null selection with its first entry.
 * getValidSelection falls back to that first entry when the selection is no longer available.
 */
package org.calnolin.printlibrary;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Options<T> {
    public final List<T> possibleOptions;
    /**
     * This list is replaced or trimmed as the printer's supported values become known.
     */
    public List<T> availableOptions;
    public T selection = null;

    @SafeVarargs
    public Options(T... options) {
        this(Arrays.asList(options));
    }

    public Options(List<T> options) {
        possibleOptions = new ArrayList<>(options);
        // Available starts as a separate copy of possible, so removeAvailable on a fresh
        // instance leaves possibleOptions intact.
        setAvailable(new ArrayList<>(possibleOptions));
    }

    public Options<T> copy() {
        // The available list is copied, so trimming the copy leaves this instance untouched; the
        // selection object itself is shared.
        Options<T> o = new Options<>(possibleOptions);
        o.availableOptions = new ArrayList<>(availableOptions);
        o.selection = selection;
        return o;
    }

    public List<T> getAvailable() {
        return Collections.unmodifiableList(availableOptions);
    }

    public List<T> getPossible() {
        return Collections.unmodifiableList(possibleOptions);
    }

    public T getSelection() {
        return selection;
    }

    /**
     * Example: with available [a, b, c] and selection a, removeAvailable(a) keeps a as the
     * selection, but this method returns b. An empty list returns null.
     */
    public T getValidSelection() {
        if (availableOptions.contains(selection)) {
            return selection;
        } else {
            return !availableOptions.isEmpty() ? availableOptions.get(0) : null;
        }
    }

    @SafeVarargs
    public final void removeAvailable(T... options) {
        // removeAll drops every occurrence of each given value.
        availableOptions.removeAll(Arrays.asList(options));
        if (selection == null && !availableOptions.isEmpty())
            selection = availableOptions.get(0);
    }

    @SafeVarargs
    public final void setAvailable(T... options) {
        // The asList view is wrapped in an ArrayList because removeAll on that fixed-size view
        // would throw.
        setAvailable(new ArrayList<>(Arrays.asList(options)));
    }

    public void setAvailable(List<T> options) {
        // The given list is kept without copying, so later changes the caller makes to it show up
        // here.
        availableOptions = options;
        if (selection == null && !availableOptions.isEmpty())
            selection = availableOptions.get(0);
    }

    public void setSelection(T option) {
        // No check is made against the available list; getValidSelection covers a selection that
        // is not available.
        selection = option;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        boolean first = true;
        // Only available values are printed, with the selection starred, for example [false,
        // *true].
        for (T option : availableOptions) {
            if (!first) sb.append(", ");
            else first = false;
            if (option.equals(selection))
                sb.append("*");
            sb.append(option.toString());
        }
        sb.append("]");
        return sb.toString();
    }

    public static class BooleanOptions extends Options<Boolean> {
        public BooleanOptions() {
            // Possible and available are [false, true], and the initial selection is false.
            super(false, true);
        }
    }
}
