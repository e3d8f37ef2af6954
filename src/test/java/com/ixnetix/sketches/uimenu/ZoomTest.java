/*
 * Tests zoom and pan on the running UIMenu at 1024x768 dp: pinches change menu.zoomFrame, a Rect
 * in surface pixels, a held two-finger drag enters move mode and pans, and the scale and frame
 * clamps are checked. It also holds helpers that other tests use: freshStart to launch,
 * layerPixels to read a layer back, and twoFingers, which builds two-pointer MotionEvents and
 * sends them through send.
 */
package com.ixnetix.sketches.uimenu;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import com.bribevel.sketches.lite.R;
import com.ixnetix.sketches.uimenu.utils.UndoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Zoom and move: pinch, move mode and the zoom clamps, through the running app's surface. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp")
public class ZoomTest {

    private UIMenu menu;

    private void start() {
        menu = freshStart();
    }

    /**
     * Starts the app; the UndoManager singleton of an earlier test's menu is dropped first (it
     * would keep serving that menu's surface).
     */
    static UIMenu freshStart() {
        try {
            // mInstance is static, so setting it with a null target clears it.
            Field instance = UndoManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return AppStart.start().get();
    }

    @Test
    public void pinchOutZoomsTheFrameAndAStrokeLandsAtTheZoomedPosition() {
        start();
        int cx = menu.surface.getWidth() / 2, cy = menu.surface.getHeight() / 2;
        // The fingers go from 100 px to 200 px apart around the centre, a 2x zoom: a surface of
        // 2cx by 2cy becomes a frame from (-cx, -cy) to (3cx, 3cy).
        twoFingers(menu.root, 0, new float[] {cx - 50, cy}, new float[] {cx + 50, cy},
                new float[] {cx - 100, cy}, new float[] {cx + 100, cy});
        assertEquals(new Rect(-cx, -cy, 3 * cx, 3 * cy), menu.zoomFrame);

        // At 2x about the centre, screen x cx + 100 maps to cx + 100 / 2 = cx + 50 on the layer,
        // so ink appears at cx + 50 and not at cx + 100.
        AppStart.stroke(menu.root, new float[] {cx + 100, cy - 20}, new float[] {cx + 100, cy}, new float[] {cx + 100, cy + 20});
        Bitmap layer = layerPixels(menu, 1);
        assertNotEquals(0, layer.getPixel(cx + 50, cy));
        assertEquals(0, layer.getPixel(cx + 100, cy));

        menu.resetZoomOnSurface();
        assertEquals(new Rect(0, 0, 2 * cx, 2 * cy), menu.zoomFrame);
    }

    @Test
    public void moveModeShowsItsCrossAndPans() throws InterruptedException {
        start();
        int cx = menu.surface.getWidth() / 2, cy = menu.surface.getHeight() / 2;
        twoFingers(menu.root, 0, new float[] {cx - 50, cy}, new float[] {cx + 50, cy},
                new float[] {cx - 100, cy}, new float[] {cx + 100, cy});
        // the gesture listener times its move mode with the wall clock
        Thread.sleep(1000);
        List<View> added = new ArrayList<>();
        // Records every view added to the root during the next gesture, so the move cross can be
        // found among them.
        menu.root.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                added.add(child);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        // After a 400 ms hold, both fingers move 50 px right and 40 px down while keeping their
        // spacing, so the frame keeps its size and shifts by (+50, +40).
        twoFingers(menu.root, 400, new float[] {cx - 50, cy}, new float[] {cx + 50, cy},
                new float[] {cx, cy + 40}, new float[] {cx + 100, cy + 40});
        // Drawables are matched by constant state, which instances loaded from the same resource
        // share.
        assertTrue("move cross shown", added.stream().anyMatch(view -> view instanceof ImageView && ((ImageView) view).getDrawable()
                .getConstantState() == menu.getDrawable(R.drawable.move_cross).getConstantState()));
        assertEquals(new Rect(-cx + 50, -cy + 40, 3 * cx + 50, 3 * cy + 40), menu.zoomFrame);
    }

    @Test
    public void aPinchBeyondTheMaximumSettlesAtSixTimes() {
        start();
        int w = menu.surface.getWidth(), cx = w / 2, cy = menu.surface.getHeight() / 2;
        // A pinch from 20 px to 200 px asks for 10x; after a second of idling the frame width must
        // be 6 times the surface width.
        twoFingers(menu.root, 0, new float[] {cx - 10, cy}, new float[] {cx + 10, cy},
                new float[] {cx - 100, cy}, new float[] {cx + 100, cy});
        AppStart.idle(1000);
        assertEquals(6 * w, menu.zoomFrame.width());
    }

    @Test
    public void computeClampedScaleKeepsTheZoomBetweenOneAndSix() {
        start();
        menu.resetZoomOnSurface();
        // With 0 as the second argument the result stays between 1 and 6 (8 gives 6, 0.5 gives 1);
        // a positive value lets it pass those limits (8 with 0.1 gives 7, 0.8 with 0.5 gives
        // 0.92).
        assertEquals(6f, menu.computeClampedScale(8f, 0f, false, false), 1e-4);
        assertEquals(7f, menu.computeClampedScale(8f, 0.1f, false, false), 1e-4);
        assertEquals(1f, menu.computeClampedScale(0.5f, 0f, false, false), 1e-4);
        assertEquals(0.92f, menu.computeClampedScale(0.8f, 0.5f, false, false), 1e-4);
    }

    @Test
    public void clampZoomFrameSnapsNearlyFullFramesAndKeepsTheEdgeLimit() {
        start();
        int w = menu.surface.getWidth(), h = menu.surface.getHeight();
        menu.zoomFrame = new Rect(10, 10, w + 10, h + 10);
        menu.clampZoomFrame();
        // A surface-sized frame off by 10 px is snapped back to exactly the surface.
        assertEquals(new Rect(0, 0, w, h), menu.zoomFrame);
        menu.zoomFrame = new Rect(600, -h, 600 + 2 * w, h);
        menu.clampZoomFrame();
        // A frame twice the surface size with left edge 600 is moved to 400, with its width,
        // height and vertical position kept.
        assertEquals(new Rect(400, -h, 400 + 2 * w, h), menu.zoomFrame);
    }

    /** The layer's current pixels at the surface's size, as the renderer gives them. */
    static Bitmap layerPixels(UIMenu menu, int layer) {
        Bitmap[] result = new Bitmap[1];
        // The callback gets the layer index and the PNG bytes; the decoded bitmap is stored in the
        // array and the test waits for it.
        menu.surface.getLayerCurrentPNG(layer, (i, png) -> result[0] = BitmapFactory.decodeByteArray(png, 0, png.length),
                menu.surface.getWidth(), menu.surface.getHeight());
        AppStart.waitFor(() -> result[0] != null);
        return result[0];
    }

    /**
     * Two fingers (pointer ids 0 and 1) go down at a0 and a1, rest holdMs (looper and wall clock), move in six steps to b0
     * and b1, and lift.
     */
    static void twoFingers(View view, long holdMs, float[] a0, float[] a1, float[] b0, float[] b1) {
        long down = SystemClock.uptimeMillis();
        // Pointer index 1 is shifted into the action's index bits, so POINTER_DOWN and POINTER_UP
        // refer to the second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        // The first event carries a count of 1, so only the first finger is down; both arrays are
        // still passed and send builds from them.
        send(view, down, MotionEvent.ACTION_DOWN, 1, a0, a1);
        send(view, down, MotionEvent.ACTION_POINTER_DOWN | second, 2, a0, a1);
        // A move at the start points, sent before the hold, follows the second finger's down.
        send(view, down, MotionEvent.ACTION_MOVE, 2, a0, a1);
        AppStart.idle(holdMs);
        try {
            Thread.sleep(holdMs);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        for (int step = 1; step <= 6; step++) {
            // f runs from 1/6 to 1, so each finger moves along a straight line: with a0 x at 100
            // and b0 x at 400, step 3 (f 0.5) puts it at 250.
            float f = step / 6f;
            send(view, down, MotionEvent.ACTION_MOVE, 2, new float[] {a0[0] + (b0[0] - a0[0]) * f, a0[1] + (b0[1] - a0[1]) * f},
                    new float[] {a1[0] + (b1[0] - a1[0]) * f, a1[1] + (b1[1] - a1[1]) * f});
        }
        // The second finger lifts at its end point, then the first, which leaves a one-pointer up.
        send(view, down, MotionEvent.ACTION_POINTER_UP | second, 2, b0, b1);
        send(view, down, MotionEvent.ACTION_UP, 1, b0, b1);
    }

    private static void send(View view, long down, int action, int count, float[] p0, float[] p1) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        float[][] points = {p0, p1};
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[i][0];
            coords[i].y = points[i][1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // Every event shares the gesture's down time and gets the current uptime as its event
        // time; metaState, buttonState, deviceId, edgeFlags, source and flags are 0, and both
        // precisions are 1.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        // Each event is followed by 16 ms of looper time, about one frame.
        AppStart.idle(16);
    }
}
