package com.ixnetix.sketches.uimenu.widget;

import android.os.SystemClock;
import android.view.MotionEvent;

/**
 * Runs on its own thread when the ring of a {@link ColorPicker} is tapped away from the pointer:
 * slides the pointer along the ring from its angle to the tapped one, the short way round, by
 * feeding the picker move events of a gesture of its own (the picker takes them because their
 * down time is its lastDownTime), then reports the colour reached as selected.
 */
class PointerAnimation implements Runnable {

    private static final int STEPS = 10;
    private static final long STEP_DELAY = 15;

    final ColorPicker picker;
    private final float radius;
    private final float fromAngle;
    private final float sweep;

    PointerAnimation(ColorPicker picker, float fromX, float fromY, float oldAngle, float newAngle) {
        this.picker = picker;
        // The pointer lies on the ring, so its distance to the centre is the ring's radius.
        this.radius = (float) Math.hypot(fromX - picker.centerOffset, fromY - picker.centerOffset);
        this.fromAngle = oldAngle;
        float d = newAngle - oldAngle;
        if (d > Math.PI) {
            d -= 2 * Math.PI;
        } else if (d < -Math.PI) {
            d += 2 * Math.PI;
        }
        this.sweep = d;
    }

    @Override
    public void run() {
        final long downTime = SystemClock.uptimeMillis();
        // The picker's fields are only touched on its own (UI) thread.
        picker.post(new Runnable() {
            @Override
            public void run() {
                picker.lastDownTime = downTime;
                picker.animating = true;
                picker.touching = true;
            }
        });
        for (int i = 1; i <= STEPS; i++) {
            double a = fromAngle + sweep * i / STEPS;
            final float x = picker.centerOffset + (float) (radius * Math.cos(a));
            final float y = picker.centerOffset + (float) (radius * Math.sin(a));
            picker.post(new Runnable() {
                @Override
                public void run() {
                    MotionEvent move = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(),
                            MotionEvent.ACTION_MOVE, x, y, 0);
                    picker.onTouchEvent(move);
                    move.recycle();
                }
            });
            try {
                Thread.sleep(STEP_DELAY);
            } catch (InterruptedException e) {
                break;
            }
        }
        picker.post(new Runnable() {
            @Override
            public void run() {
                picker.touching = false;
                picker.animating = false;
                if (picker.getOnColorSelectedListener() != null) {
                    picker.getOnColorSelectedListener().onColorSelected(picker.getColor());
                }
            }
        });
    }
}
