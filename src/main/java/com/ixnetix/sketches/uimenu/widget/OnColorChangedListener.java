package com.ixnetix.sketches.uimenu.widget;

/**
 * Told each time the colour of a {@link ColorPicker} changes, while the pointer moves.
 */
public interface OnColorChangedListener {
    void onColorChanged(int color);
}
