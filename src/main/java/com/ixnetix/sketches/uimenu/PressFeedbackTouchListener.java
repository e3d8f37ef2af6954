package com.ixnetix.sketches.uimenu;

import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Darkens an image while it is pressed and leaves the touch to its click listener.
 */
class PressFeedbackTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            ((ImageView) view).setColorFilter(0xff808080, PorterDuff.Mode.MULTIPLY);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            ((ImageView) view).setColorFilter(null);
            break;
        default:
            break;
        }
        return false;
    }
}
