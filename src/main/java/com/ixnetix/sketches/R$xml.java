/*
 * Holds one xml resource identifier as a compile-time int constant.
 */
package com.ixnetix.sketches;

public final class R$xml {
    public static final int global_tracker = 2131099648;

    public R$xml() {
    }
}
