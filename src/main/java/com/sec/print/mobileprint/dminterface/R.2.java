/*
 * Declares an empty final class; its private constructor prevents outside instantiation.
 */
package com.sec.print.mobileprint.dminterface;

public final class R {
    private R() {
    }
}
