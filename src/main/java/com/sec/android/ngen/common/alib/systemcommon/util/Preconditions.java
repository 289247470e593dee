package com.sec.android.ngen.common.alib.systemcommon.util;

/**
 * Argument checks for the intent wrappers.
 */
public final class Preconditions {

    private Preconditions() {
    }

    /**
     * Returns reference, or throws a NullPointerException when it is null.
     */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
