package com.ixnetix.sketches.uimenu.widget;

/**
 * Told when a colour of a {@link ColorPicker} is chosen, once the pointer is let go.
 */
public interface OnColorSelectedListener {
    void onColorSelected(int color);
}
