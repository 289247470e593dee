/*
 * Exposes one attribute resource identifier as a compile-time constant.
 */
package androidx.recyclerview;

public final class R$attr {

    public static final int recyclerViewStyle = 2130969367;

}
