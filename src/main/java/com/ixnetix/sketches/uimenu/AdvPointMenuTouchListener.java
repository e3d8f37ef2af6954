package com.ixnetix.sketches.uimenu;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Feeds the advanced menu's touches to its gesture detector (a left swipe closes the menu).
 */
class AdvPointMenuTouchListener implements View.OnTouchListener {
    final UIMenu menu;
    final GestureDetector detector;

    AdvPointMenuTouchListener(UIMenu menu, GestureDetector detector) {
        this.menu = menu;
        this.detector = detector;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        detector.onTouchEvent(event);
        return true;
    }
}
