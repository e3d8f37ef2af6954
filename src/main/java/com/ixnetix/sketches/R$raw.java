/*
 * Four raw resource identifiers, consecutive ints 2131165184 to 2131165187, inlined wherever
 * referenced as constants.
 */
package com.ixnetix.sketches;

public final class R$raw {
    public static final int clic03 = 2131165184;
    public static final int no01 = 2131165185;
    public static final int page_turn_ok_01 = 2131165186;
    public static final int swipe02 = 2131165187;

    public R$raw() {
    }
}
