/*
 * Enum with two values: MOVING and DRAWING.
 */
package com.ixnetix.sketches.uimenu;

enum ZoomMode {
    MOVING, DRAWING
}
