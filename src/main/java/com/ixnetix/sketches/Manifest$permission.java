/*
 * Holds one permission name as a string constant.
 */
package com.ixnetix.sketches;

public final class Manifest$permission {
    public static final String C2D_MESSAGE="com.bribevel.sketches.lite.permission.C2D_MESSAGE";
}
