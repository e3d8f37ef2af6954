package com.ixnetix.sketches.uimenu.widget.tools;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.bribevel.sketches.lite.R;
import com.ixnetix.sketches.Preferences;
import com.ixnetix.sketches.Sketches;
import com.ixnetix.sketches.uimenu.AppStart;
import com.ixnetix.sketches.uimenu.UIMenu;
import com.ixnetix.sketches.uimenu.iap.IapManager;
import com.ixnetix.sketches.uimenu.iap.MySku;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    private UIMenu menu;
    private SharedPreferences temp;

    /** Starts the app; with extraTools, inside a running one-hour trial (the extra tools unlocked). */
    private UIMenu start(boolean extraTools) {
        if (extraTools) {
            Sketches.getApplication().getAppProperties()
                    .setProperty("expiration_date", String.valueOf(System.currentTimeMillis() + 3600000L));
        }
        menu = AppStart.start().get();
        temp = menu.getSharedPreferences("temp_settings", Context.MODE_PRIVATE);
        AppStart.idle(2000);
        return menu;
    }

    private static void tap(View view) {
        AppStart.stroke(view, new float[] {5, 5}, new float[] {5, 5});
        AppStart.idle(400);
    }

    /** Two taps 100 ms apart, sent without running the looper between them. */
    private static void doubleTap(View view) {
        long t = SystemClock.uptimeMillis();
        for (long[] e : new long[][] {{t, t, MotionEvent.ACTION_DOWN}, {t, t + 16, MotionEvent.ACTION_UP},
                {t + 100, t + 100, MotionEvent.ACTION_DOWN}, {t + 100, t + 116, MotionEvent.ACTION_UP}}) {
            MotionEvent event = MotionEvent.obtain(e[0], e[1], (int) e[2], 5, 5, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        AppStart.idle(2000);
    }

    private static void longPress(View view) {
        long down = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0);
        view.dispatchTouchEvent(event);
        AppStart.idle(1000);
        event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0);
        view.dispatchTouchEvent(event);
        AppStart.idle(2000);
    }

    private View tool(int number) {
        return menu.getTools()[number - 1].getToolImage();
    }

    private View view(String name) {
        return menu.getRoot().findViewById(menu.getResources().getIdentifier(name, "id", menu.getPackageName()));
    }

    private Bitmap layer(int number) {
        Bitmap[] png = new Bitmap[1];
        menu.getSurface().getLayerCurrentPNG(number, (i, bytes) -> png[0] = BitmapFactory.decodeByteArray(bytes, 0, bytes.length),
                menu.getSurface().getWidth(), menu.getSurface().getHeight());
        AppStart.waitFor(() -> png[0] != null);
        return png[0];
    }

    /** A horizontal stroke across the middle of the surface at height y. */
    private void draw(float y) {
        float w = menu.getSurface().getWidth();
        AppStart.stroke(menu.getRoot(), new float[] {w * 0.5f, y}, new float[] {w * 0.6f, y}, new float[] {w * 0.7f, y},
                new float[] {w * 0.8f, y});
        AppStart.idle(500);
    }

    /** Painted pixels of the column x = 65% of the width, between the rows from and to. */
    private int thickness(Bitmap layer, int from, int to) {
        int x = Math.round(layer.getWidth() * 0.65f), count = 0;
        for (int y = from; y < to; y++) {
            if (Color.alpha(layer.getPixel(x, y)) > 0) count++;
        }
        return count;
    }

    @Test
    public void gd() {
        start(false);
        for (int gap : new int[] {60, 150}) {
            View v = new View(menu);
            android.view.GestureDetector d = new android.view.GestureDetector(menu, new android.view.GestureDetector.SimpleOnGestureListener() {
                @Override public boolean onDoubleTap(MotionEvent e) { System.out.println("PROBE GD double " + gap); return false; }
                @Override public boolean onSingleTapUp(MotionEvent e) { System.out.println("PROBE GD single " + gap); return false; }
            });
            v.setOnTouchListener((vv, e) -> { System.out.println("PROBE GD ev " + e.getAction() + " t " + e.getEventTime() + " d " + e.getDownTime()); d.onTouchEvent(e); return true; });
            AppStart.stroke(v, new float[] {5, 5}, new float[] {5, 5});
            AppStart.idle(gap);
            AppStart.stroke(v, new float[] {5, 5}, new float[] {5, 5});
            AppStart.idle(400);
        }
    }

    @Test
    public void probe() {
        start(true);
        System.out.println("PROBE size " + menu.getSurface().getWidth() + "x" + menu.getSurface().getHeight()
                + " tool " + temp.getAll());
        draw(100);
        Bitmap b = layer(1);
        System.out.println("PROBE thick penpaint " + thickness(b, 50, 150) + " px " + Integer.toHexString(b.getPixel(Math.round(b.getWidth() * 0.65f), 100)));
        org.robolectric.shadows.ShadowLog.stream = System.out;
        tap(tool(8));
        org.robolectric.shadows.ShadowLog.stream = null;
        System.out.println("PROBE after tap airbrush " + temp.getInt("airbrush.tip1.size", -1) + " " + temp.getInt("airbrush.tip1.opacity", -1) + " " + temp.getString("selectedToolName", null) + " state " + menu.getTools()[7].getToolState());
        draw(250);
        b = layer(1);
        System.out.println("PROBE thick airbrush " + thickness(b, 200, 300) + " px " + Integer.toHexString(b.getPixel(Math.round(b.getWidth() * 0.65f), 250)));
        tap(tool(8));
        System.out.println("PROBE after 2nd tap " + menu.getTools()[7].getToolState());
        Brush r = (Brush) menu.getTools()[1];
        tap(tool(2));
        System.out.println("PROBE rot after tap " + r.toolState + " menu " + r.toolMenu + " vis " + r.visible + " en " + r.enabled + " disp " + menu.isToolsDisplayed() + " ex " + r.extraToolsEnabled);
        View.OnTouchListener inner = shadowOf(tool(2)).getOnTouchListener();
        tool(2).setOnTouchListener((vv, e) -> { boolean res = inner.onTouch(vv, e); System.out.println("PROBE ev " + e.getAction() + " t " + e.getEventTime() + " d " + e.getDownTime() + " -> " + res + " st " + r.toolState); return res; });
        org.robolectric.shadows.ShadowLog.stream = System.out;
        doubleTap(tool(2));
        org.robolectric.shadows.ShadowLog.stream = null;
        System.out.println("PROBE after dbl tap rotring " + temp.getAll() + " adv " + menu.isAdvPointMenuTouchListenerEnabled()
                + " advX " + view("MA_rl_AdvPointMenuContainer").getX() + " pm " + view("MA_ll_pointmenu2"));
    }
}
