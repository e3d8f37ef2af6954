package com.ixnetix.sketches.uimenu;

import android.app.Fragment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.bribevel.sketches.lite.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test support: starts UIMenu as the host does and drives the main looper and touches. */
public final class AppStart {

    private AppStart() {
    }

    /** Launches UIMenu and waits until the first drawing is loaded and the loader is hidden. */
    public static ActivityController<UIMenu> start() {
        ActivityController<UIMenu> controller = Robolectric.buildActivity(UIMenu.class).setup();
        UIMenu menu = controller.get();
        waitFor(() -> {
            Fragment loader = menu.getFragmentManager().findFragmentById(R.id.MA_fragment_loader);
            return loader == null || loader.isHidden();
        });
        return controller;
    }

    /** Runs the main looper (and lets background tasks post back) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle(20);
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    /** A tap near the view's top left corner, then time for what it starts. */
    public static void tap(View view) {
        stroke(view, new float[] {5, 5}, new float[] {5, 5});
        idle(400);
    }

    /** A one-finger stroke through the points (view coordinates), sent to the view's touch path. */
    public static void stroke(View view, float[]... points) {
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + 16L * i, action, points[i][0], points[i][1], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
            idle(16);
        }
    }
}
