package com.ixnetix.sketches.uimenu;

import android.graphics.PorterDuff;
import android.widget.ImageView;

/**
 * A canvas button: darkened while pressed; a release inside it plays the click and runs onClick.
 */
abstract class CanvasButtonTouchListener extends PressTrackingTouchListener {

    CanvasButtonTouchListener(UIMenu menu, ImageView image) {
        super(menu, image);
    }

    abstract void onClick();

    @Override
    protected void onPressedChanged() {
        if (pressed) {
            image.setColorFilter(0xff808080, PorterDuff.Mode.MULTIPLY);
        } else {
            image.setColorFilter(null);
        }
    }

    @Override
    protected void playClickSound() {
        super.playClickSound();
        onClick();
    }
}
