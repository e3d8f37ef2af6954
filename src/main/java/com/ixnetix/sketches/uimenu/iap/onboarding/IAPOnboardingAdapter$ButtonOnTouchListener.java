package com.ixnetix.sketches.uimenu.iap.onboarding;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ixnetix.sketches.uimenu.UIMenu;
import com.ixnetix.sketches.uimenu.utils.SoundManager;

/**
 * Touch handler that tracks its own pressed state. A press counts as a click only if the finger is
 * released inside the view. Subclasses restyle in updateAppearance.
 */
class IAPOnboardingAdapter$ButtonOnTouchListener implements View.OnTouchListener {

    TextView button = null;
    boolean pressed = false;

    public IAPOnboardingAdapter$ButtonOnTouchListener (TextView button) {
        this.button = button;
    }

    protected void updateAppearance() { }

    void setPressed(boolean value) {
        // Restyles only on a real change, so a stream of MOVE events inside the view does not
        // rebuild the background.
        if (pressed != value) {
            pressed = value;
            updateAppearance();
        }
    }

    protected void performClick() {
        SoundManager.getInstance(UIMenu.getUiMenu().getApplicationContext()).playSound(SoundManager.SOUND_CLICK);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                setPressed(true);
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                setPressed(false);
                break;
            }
            case MotionEvent.ACTION_UP: {
                // A drag that left the view already cleared pressed during MOVE, so lifting the
                // finger outside the view does nothing.
                if (pressed) {
                    performClick();
                    setPressed(false);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int x = (int) event.getX();
                int y = (int) event.getY();
                // Bounds are strict and in view-local coordinates, so a touch at exactly 0 or at
                // the full width or height counts as outside.
                boolean isInsideView = (x > 0 && y > 0 && x < button.getWidth() && y < button.getHeight());
                setPressed(isInsideView);
                break;
            }
        }

        // Always consumes the event, so the view's own click and long-press handling never runs.
        return true;
    }

}
