package com.ixnetix.sketches.uimenu;

/**
 * What a two-finger gesture on the surface turned out to be: not known yet, a pinch zoom, a move
 * of the drawing, or a horizontal swipe for undo / redo.
 */
enum ZoomState {
    UNKNOWN, ZOOM, MOVE, UNDO
}
