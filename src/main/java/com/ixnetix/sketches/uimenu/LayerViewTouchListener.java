package com.ixnetix.sketches.uimenu;

import android.view.MotionEvent;
import android.view.View;

/**
 * Keeps touches on the layer panel from reaching the canvas below it.
 */
class LayerViewTouchListener implements View.OnTouchListener {
    final UIMenu menu;

    LayerViewTouchListener(UIMenu menu) {
        this.menu = menu;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}
