/*
 * Holds the single menu resource identifier as a compile-time int constant.
 */
package com.ixnetix.sketches;

public final class R$menu {
    public static final int info_panel = 2131755008;

    public R$menu() {
    }
}
