/*
 * Holds one touch sample, with its action, x, y and timestamp, plus the menu it came from, as
 * plain mutable fields.
 */
package com.ixnetix.sketches.uimenu;

class MotionEventData {
    final UIMenu menu;

    public int action;
    public float x;
    public float y;
    public long timestamp;

    MotionEventData(UIMenu menu, int action, float x, float y, long timestamp) {
        this.menu = menu;
        this.action = action;
        this.x = x;
        this.y = y;
        this.timestamp = timestamp;
    }
}
