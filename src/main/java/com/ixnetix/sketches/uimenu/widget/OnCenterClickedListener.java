package com.ixnetix.sketches.uimenu.widget;

/**
 * Told when the centre disc of a {@link ColorPicker} is tapped.
 */
public interface OnCenterClickedListener {
    void onCenterClicked();
}
