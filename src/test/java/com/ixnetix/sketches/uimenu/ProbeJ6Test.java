package com.ixnetix.sketches.uimenu;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ixnetix.sketches.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProbeJ6Test {
    static Bitmap[] png = new Bitmap[1];

    static Bitmap layer(UIMenu m, int n) {
        png[0] = null;
        m.surface.getLayerCurrentPNG(n, (i, bytes) -> png[0] = BitmapFactory.decodeByteArray(bytes, 0, bytes.length), m.surface.getWidth(), m.surface.getHeight());
        AppStart.waitFor(() -> png[0] != null);
        return png[0];
    }

    static void two(View v, float[] a0, float[] a1, float[] b0, float[] b1, int steps, long pauseMs) {
        long down = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[2];
        for (int i = 0; i < 2; i++) { pp[i] = new MotionEvent.PointerProperties(); pp[i].id = i; pp[i].toolType = MotionEvent.TOOL_TYPE_FINGER; }
        send(v, down, MotionEvent.ACTION_DOWN, pp, 1, a0, a1);
        send(v, down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), pp, 2, a0, a1);
        send(v, down, MotionEvent.ACTION_MOVE, pp, 2, a0, a1);
        AppStart.idle(pauseMs);
        for (int s = 1; s <= steps; s++) {
            float f = (float) s / steps;
            send(v, down, MotionEvent.ACTION_MOVE, pp, 2, lerp(a0, b0, f), lerp(a1, b1, f));
        }
        send(v, down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), pp, 2, b0, b1);
        send(v, down, MotionEvent.ACTION_UP, pp, 1, b0, b1);
    }

    static float[] lerp(float[] a, float[] b, float f) { return new float[] {a[0] + (b[0] - a[0]) * f, a[1] + (b[1] - a[1]) * f}; }

    static void send(View v, long down, int action, MotionEvent.PointerProperties[] pp, int n, float[] p0, float[] p1) {
        MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[2];
        float[][] ps = {p0, p1};
        for (int i = 0; i < 2; i++) { pc[i] = new MotionEvent.PointerCoords(); pc[i].x = ps[i][0]; pc[i].y = ps[i][1]; pc[i].pressure = 1; pc[i].size = 1; }
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, n, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
        AppStart.idle(16);
    }

    @Test
    public void probe() {
        UIMenu m = AppStart.start().get();
        System.out.println("PROBE surface " + m.surface.getWidth() + "x" + m.surface.getHeight() + " root " + m.root.getWidth() + "x" + m.root.getHeight() + " canUndo " + m.surface.canUndo() + " tools " + m.toolsDisplayed);
        int w = m.surface.getWidth(), h = m.surface.getHeight();
        for (int i = 0; i < m.root.getChildCount(); i++) { View c = m.root.getChildAt(i); System.out.println("PROBE child " + i + " " + c.getClass().getSimpleName() + " " + c.getLeft() + "," + c.getTop() + "," + c.getRight() + "," + c.getBottom() + " x " + c.getX() + " vis " + c.getVisibility()); }
        for (int i = 0; i < m.toolsContainer.getChildCount(); i++) { View c = m.toolsContainer.getChildAt(i); System.out.println("PROBE tchild " + i + " " + c.getClass().getSimpleName() + " " + c.getLeft() + "," + c.getTop() + "," + c.getRight() + "," + c.getBottom() + " x " + c.getX() + " vis " + c.getVisibility()); }
        {
            MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), 0, w * 0.5f, h * 0.3f, 0);
            m.root.dispatchTouchEvent(e);
            View v = m.root;
            try {
                java.lang.reflect.Field f = android.view.ViewGroup.class.getDeclaredField("mFirstTouchTarget");
                f.setAccessible(true);
                while (v instanceof android.view.ViewGroup) {
                    Object t = f.get(v);
                    System.out.println("PROBE target of " + v + " -> " + t);
                    if (t == null) break;
                    java.lang.reflect.Field cf = t.getClass().getDeclaredField("child");
                    cf.setAccessible(true);
                    v = (View) cf.get(t);
                }
            } catch (Exception ex) { throw new RuntimeException(ex); }
            e.setAction(MotionEvent.ACTION_CANCEL);
            m.root.dispatchTouchEvent(e);
        }
        AppStart.stroke(m.root, new float[] {w * 0.5f, h * 0.3f}, new float[] {w * 0.6f, h * 0.3f}, new float[] {w * 0.7f, h * 0.3f});
        AppStart.idle(500);
        Bitmap b = layer(m, 1);
        System.out.println("PROBE after stroke canUndo " + m.surface.canUndo() + " px " + Integer.toHexString(b.getPixel((int) (w * 0.6f), (int) (h * 0.3f))));
        two(m.root, new float[] {w * 0.5f, h * 0.5f}, new float[] {w * 0.7f, h * 0.55f}, new float[] {w * 0.3f, h * 0.5f}, new float[] {w * 0.5f, h * 0.55f}, 6, 0);
        AppStart.idle(500);
        System.out.println("PROBE after swipe canUndo " + m.surface.canUndo() + " canRedo " + m.surface.canRedo() + " px " + Integer.toHexString(layer(m, 1).getPixel((int) (w * 0.6f), (int) (h * 0.3f))) + " state " + m.zoomState + " last " + m.lastZoomState);
        two(m.root, new float[] {w * 0.55f, h * 0.5f}, new float[] {w * 0.65f, h * 0.5f}, new float[] {w * 0.4f, h * 0.5f}, new float[] {w * 0.8f, h * 0.5f}, 6, 0);
        AppStart.idle(500);
        System.out.println("PROBE after pinch frame " + m.zoomFrame + " state " + m.zoomState + " zooming " + m.zooming);
        Preferences.EXTRA_TOOLS_ENABLED = true;
        AppStart.stroke(m.layerButton, new float[] {5, 5}, new float[] {5, 5});
        AppStart.idle(500);
        System.out.println("PROBE layer view " + m.layerViewDisplayed + " x " + (m.layerView == null ? -1 : m.layerView.getX()));
    }
}
