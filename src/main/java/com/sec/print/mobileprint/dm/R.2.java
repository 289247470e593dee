/*
 * Declares an empty final class whose private constructor stops instantiation from outside.
 */
package com.sec.print.mobileprint.dm;

public final class R {
    private R() {
    }
}
