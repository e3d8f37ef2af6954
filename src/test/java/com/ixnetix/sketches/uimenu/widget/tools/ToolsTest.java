/*
 * Robolectric tests of the tool column: tool selection, point menus and the advanced menu, the
 * extra-tools gate, the eraser and its dialog, the pattern grid, the colour picker, and the swipes
 * that hide and show the tool menu. start() resets the SaveManager, deletes leftover drawings and,
 * when asked, sets an expiration date one hour ahead before launching the app. The tests drive the
 * interface with synthetic touches. They then read the values saved in temp_settings or
 * permanent_settings and sample layer 1's PNG, checking pixel colour and stroke thickness in the
 * column at 65% of the width, which lies inside every stroke drawn by draw().
 */
package com.ixnetix.sketches.uimenu.widget.tools;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.bribevel.sketches.lite.R;
import com.ixnetix.sketches.Preferences;
import com.ixnetix.sketches.Sketches;
import com.ixnetix.sketches.uimenu.AppStart;
import com.ixnetix.sketches.uimenu.UIMenu;
import com.ixnetix.sketches.uimenu.iap.IapManager;
import com.ixnetix.sketches.uimenu.iap.MySku;
import com.ixnetix.sketches.uimenu.utils.SaveManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    private ActivityController<UIMenu> controller;
    private UIMenu menu;
    private SharedPreferences temp;

    /** Starts the app; with extraTools, inside a running one-hour trial (the extra tools unlocked). */
    private void start(boolean extraTools) {
        ReflectionHelpers.setStaticField(SaveManager.class, "mInstance", null);
        // drawings of an earlier test (the external files stay between tests, the prefs do not)
        File[] drawings = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "drawings").listFiles();
        for (File drawing : drawings == null ? new File[0] : drawings) {
            for (File file : drawing.listFiles()) file.delete();
            drawing.delete();
        }
        // Setting expiration_date before launch makes the app start inside a running trial;
        // 3600000 ms is one hour.
        if (extraTools) {
            Sketches.getApplication().getAppProperties()
                    .setProperty("expiration_date", String.valueOf(System.currentTimeMillis() + 3600000L));
        }
        controller = AppStart.start();
        menu = controller.get();
        temp = menu.getSharedPreferences("temp_settings", Context.MODE_PRIVATE);
        // Gives startup two seconds of looper time before any touch.
        AppStart.idle(2000);
    }

    /** Two taps 100 ms apart, sent without running the looper between them. */
    private static void doubleTap(View view) {
        long t = SystemClock.uptimeMillis();
        // Each row is {downTime, eventTime, action}: each up comes 16 ms after its down, and the
        // second tap starts 100 ms after the first.
        for (long[] e : new long[][] {{t, t, MotionEvent.ACTION_DOWN}, {t, t + 16, MotionEvent.ACTION_UP},
                {t + 100, t + 100, MotionEvent.ACTION_DOWN}, {t + 100, t + 116, MotionEvent.ACTION_UP}}) {
            // Every event is at (5, 5) in the view's own coordinates, with meta state 0.
            MotionEvent event = MotionEvent.obtain(e[0], e[1], (int) e[2], 5, 5, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        AppStart.idle(2000);
    }

    private static void longPress(View view) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Holding for a second with the looper running exceeds the platform's long-press timeout
        // before the finger lifts.
        AppStart.idle(1000);
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        AppStart.idle(1000);
    }

    private Tool tool(int number) {
        // Tool numbers start at 1, while the array index starts at 0.
        return menu.getTools()[number - 1];
    }

    private View view(String name) {
        // Resolves a view id by its resource name in the app's package.
        return menu.findViewById(menu.getResources().getIdentifier(name, "id", menu.getPackageName()));
    }

    private Bitmap layer() {
        Bitmap[] png = new Bitmap[1];
        // Requests layer 1 at the surface's full size, so the fractions used by pixel and
        // thickness match the surface.
        menu.getSurface().getLayerCurrentPNG(1, (i, bytes) -> png[0] = BitmapFactory.decodeByteArray(bytes, 0, bytes.length),
                menu.getSurface().getWidth(), menu.getSurface().getHeight());
        AppStart.waitFor(() -> png[0] != null);
        return png[0];
    }

    /** A horizontal stroke on the surface at the fraction f of its height, from 50% to 80% of its width. */
    private void draw(float f) {
        // Spanning 50% to 80% of the width puts the 65% column sampled below in the middle of the
        // stroke.
        float w = menu.getSurface().getWidth(), y = menu.getSurface().getHeight() * f;
        AppStart.stroke(menu.getRoot(), new float[] {w * 0.5f, y}, new float[] {w * 0.6f, y}, new float[] {w * 0.7f, y},
                new float[] {w * 0.8f, y});
        AppStart.idle(500);
    }

    /** The layer's pixel at 65% of the width and the fraction f of the height. */
    private int pixel(Bitmap layer, float f) {
        // Example: on a 1000 × 800 layer with f = 0.3, the sample is taken at (650, 240).
        return layer.getPixel(Math.round(layer.getWidth() * 0.65f), Math.round(layer.getHeight() * f));
    }

    /** Painted pixels of the column at 65% of the width within 10% of the height around f. */
    private int thickness(Bitmap layer, float f) {
        int count = 0;
        // Example: for height 800 and f = 0.5, rows 320 through 479 are scanned, so at most 160
        // pixels count.
        for (int y = Math.round(layer.getHeight() * (f - 0.1f)); y < layer.getHeight() * (f + 0.1f); y++) {
            if (Color.alpha(layer.getPixel(Math.round(layer.getWidth() * 0.65f), y)) > 0) count++;
        }
        return count;
    }

    @Test
    public void tapSelectsABrushAndClosesTheOthersASecondTapPutsItAway() {
        start(false);
        AppStart.tap(tool(2).getToolImage());
        // The selection is saved in temp_settings as the tool's 1-based number.
        assertEquals(2, temp.getInt("selectedToolNumber", 0));
        assertEquals(Tool.ToolState.SELECTED, tool(2).getToolState());
        // A selected tool shows its "on" drawable.
        assertEquals(R.drawable.sketches_tool_rotring_on, shadowOf(((ImageView) tool(2).getToolImage()).getDrawable()).getCreatedFromResId());
        // Selecting one tool puts the others, such as tool 5, into NOT_SELECTED, which is distinct
        // from the UNSELECTED state a second tap produces.
        assertEquals(Tool.ToolState.NOT_SELECTED, tool(5).getToolState());
        AppStart.tap(tool(2).getToolImage());
        assertEquals(Tool.ToolState.UNSELECTED, tool(2).getToolState());
    }

    @Test
    public void aStrokeDrawsWithTheSelectedBrushWidthAndOpacity() {
        start(false);
        draw(0.3f);
        // The first stroke uses the tool selected at start; tool 8 draws the second.
        AppStart.tap(tool(8).getToolImage());
        draw(0.6f);
        Bitmap layer = layer();
        // penpaint: full opacity; airbrush: wider and faint
        assertEquals(255, Color.alpha(pixel(layer, 0.3f)));
        assertTrue(thickness(layer, 0.6f) > thickness(layer, 0.3f));
        assertTrue(Color.alpha(pixel(layer, 0.6f)) < 128);
    }

    @Test
    public void aPointOfThePointMenuSetsTheTipAndTheRendererWidth() {
        start(true);
        draw(0.3f);
        AppStart.tap(tool(5).getToolImage());
        view("MA_imageView_pointmenu5_point3").performClick();
        AppStart.idle(500);
        // The third point is saved as tip 2, so tip numbers start at 0, and it sets that tip's
        // size to 75.
        assertEquals(2, temp.getInt("penpaint.selectedTip", 0));
        assertEquals(75, temp.getInt("penpaint.tip2.size", 0));
        draw(0.6f);
        Bitmap layer = layer();
        // The new width is about 1.5 times the first stroke's width, within 1 pixel; for example,
        // 16 becomes 24.
        assertEquals(thickness(layer, 0.3f) * 3 / 2, thickness(layer, 0.6f), 1);
        // another tool closes the menu; selected again, the tool shows one menu
        AppStart.tap(tool(2).getToolImage());
        AppStart.tap(tool(5).getToolImage());
        // Reselecting the tool must not add a second copy of its point menu to the container.
        assertEquals(1, ((ViewGroup) view("MA_ll_pointmenu5_container")).getChildCount());
    }

    @Test
    public void doubleTapOpensTheAdvancedMenuItsSeekBarsSetOpacityAndSizeASwipeLeftClosesIt() {
        start(true);
        doubleTap(tool(5).getToolImage());
        View adv = view("MA_rl_AdvPointMenuContainer");
        assertTrue(menu.isAdvPointMenuTouchListenerEnabled());
        // When open, the advanced menu slides in to x = 0.
        assertEquals(0, adv.getX(), 0);
        View size = view("MA_seekbar_size"), opacity = view("MA_seekbar_opacity");
        // The bars are vertical with their maximum at the top: a tap at y = 0 sets size 100, and a
        // tap halfway down sets opacity to about 50, within 2.
        AppStart.stroke(size, new float[] {5, 0}, new float[] {5, 0});
        AppStart.stroke(opacity, new float[] {5, opacity.getHeight() / 2f}, new float[] {5, opacity.getHeight() / 2f});
        assertEquals(100, temp.getInt("penpaint.tip1.size", 0));
        assertEquals(50, temp.getInt("penpaint.tip1.opacity", 0), 2);
        // a redraw keeps the size thumb at the top, where 100 is
        size.draw(new Canvas(Bitmap.createBitmap(size.getWidth(), size.getHeight(), Bitmap.Config.ARGB_8888)));
        assertEquals(0, ((ViewGroup) size).getChildAt(0).getY(), 0);
        float y = adv.getHeight() - 10;
        // A leftward swipe from x 60 to x 10 near the bottom of the menu closes it and shows the
        // tools again.
        AppStart.stroke(adv, new float[] {60, y}, new float[] {40, y}, new float[] {10, y});
        AppStart.idle(2000);
        assertFalse(menu.isAdvPointMenuTouchListenerEnabled());
        assertTrue(menu.isToolsDisplayed());
        draw(0.5f);
        Bitmap layer = layer();
        // Size 100 yields a stroke about 24 pixels thick, and opacity 50 an alpha near 128.
        assertEquals(24, thickness(layer, 0.5f), 2);
        assertEquals(128, Color.alpha(pixel(layer, 0.5f)), 8);
    }

    @Test
    public void extraToolsGateOfThePointMenus() {
        start(false);
        doubleTap(tool(2).getToolImage());
        // Without extra tools, a double tap opens no advanced menu and tool 2 has no menu.
        assertFalse(menu.isAdvPointMenuTouchListenerEnabled());
        assertNull(tool(2).getToolMenu());
        // what a purchase or a trial does
        Preferences.EXTRA_TOOLS_ENABLED = true;
        // Notifying the callbacks for the EXTRA_TOOLS sku lets the menu react to the flag without
        // restarting.
        IapManager.getInstance(menu).callProductAvailabilityChangedCallbacks(MySku.EXTRA_TOOLS.getSku());
        AppStart.idle(1000);
        doubleTap(tool(2).getToolImage());
        assertTrue(menu.isAdvPointMenuTouchListenerEnabled());
    }

    @Test
    public void eraserPointsSetItsSizeAndItsStrokeErases() {
        start(false);
        draw(0.5f);
        AppStart.tap(tool(10).getToolImage());
        view("MA_imageView_pointmenu10_point5").performClick();
        AppStart.idle(500);
        // The fifth point is stored as tip 4.
        assertEquals(4, temp.getInt("eraser.selectedTip", 0));
        draw(0.5f);
        int alpha = Color.alpha(pixel(layer(), 0.5f));
        // Erasing over the stroke with this tip leaves a partly transparent pixel, neither
        // untouched nor fully cleared.
        assertTrue(alpha > 0 && alpha < 255);
    }

    @Test
    public void eraseDialogOkClearsTheLayer() {
        start(false);
        draw(0.5f);
        // A double tap on the eraser opens the erase confirmation, and its positive button clears
        // the layer to alpha 0.
        doubleTap(tool(10).getToolImage());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.idle(500);
        assertEquals(0, Color.alpha(pixel(layer(), 0.5f)));
    }

    @Test
    public void eraseDialogCancelKeepsTheLayer() {
        start(false);
        draw(0.5f);
        // A long press opens the same dialog; its negative button dismisses it and leaves the
        // stroke fully opaque.
        longPress(tool(10).getToolImage());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppStart.idle(500);
        assertFalse(dialog.isShowing());
        assertEquals(255, Color.alpha(pixel(layer(), 0.5f)));
        // shown while the activity is recreated (a rotation), it leaves the new one running
        longPress(tool(10).getToolImage());
        // No assertion follows: the test passes if recreating the activity with the dialog shown,
        // and idling afterwards, throw nothing.
        controller.recreate();
        AppStart.idle(500);
    }

    @Test
    public void letrasetGridShowsTintedPatternsAndAStrokeBlendsTheChosenOne() {
        start(false);
        AppStart.tap(tool(9).getToolImage());
        GridView grid = (GridView) view("MA_gridView_transfer_pattern");
        // The grid holds 45 patterns. Masking with 0xffffff compares only the RGB of item 2's
        // background tint with red, ignoring alpha.
        assertEquals(45, grid.getAdapter().getCount());
        View item = grid.getAdapter().getView(2, null, grid);
        assertEquals(Color.RED & 0xffffff, ((ColorDrawable) item.findViewById(R.id.GR_imageView).getBackground()).getColor() & 0xffffff);
        item.findViewById(R.id.GR_imageView).performClick();
        AppStart.idle(500);
        assertEquals(2, temp.getInt("selectedPattern", 0));
        float w = menu.getSurface().getWidth(), h = menu.getSurface().getHeight();
        // The four points outline a loop between 50% and 80% of the width and 30% and 70% of the
        // height, so the sample at (65%, 50%) lies inside it rather than on the line.
        AppStart.stroke(menu.getRoot(), new float[] {w * 0.5f, h * 0.3f}, new float[] {w * 0.8f, h * 0.3f},
                new float[] {w * 0.8f, h * 0.7f}, new float[] {w * 0.5f, h * 0.7f});
        // Waits until the surface stops blocking interactions, which is taken as the point where
        // the pattern has been applied.
        AppStart.waitFor(() -> !menu.getSurface().isBlockingInteractions());
        AppStart.idle(500);
        int inside = pixel(layer(), 0.5f);
        assertTrue(Color.alpha(inside) > 0);
        // The chosen pattern's red tint reaches the pixel at full red.
        assertEquals(255, Color.red(inside));
    }

    @Test
    public void colourPickerStoresTheColourAndTheNextStrokeHasIt() {
        start(false);
        // Tool 11 opens the colour picker as a dialog fragment tagged "dialog".
        tool(11).getToolImage().performClick();
        AppStart.idle(500);
        Dialog dialog = ((DialogFragment) menu.getFragmentManager().findFragmentByTag("dialog")).getDialog();
        ((SeekBar) dialog.findViewById(R.id.seekBar_lightness)).setProgress(50);
        dialog.findViewById(R.id.textView_ok).performClick();
        AppStart.idle(500);
        SharedPreferences perm = menu.getSharedPreferences("permanent_settings", Context.MODE_PRIVATE);
        // Lightness progress 50 is saved as colorLuminosity -50.
        assertEquals(-50, perm.getInt("colorLuminosity", 0));
        draw(0.5f);
        // The expected colour combines the stored base colour with luminosity -50. Red and green
        // must match within 2.
        int expected = ColorBar.SketchesColor.getConsolidatedColor(new ColorBar.SketchesColor(perm.getInt("color", 0), 0, -50));
        int drawn = pixel(layer(), 0.5f);
        assertEquals(Color.red(expected), Color.red(drawn), 2);
        assertEquals(Color.green(expected), Color.green(drawn), 2);
    }

    @Test
    public void aQuickSwipeLeftFromAToolHidesTheMenuAnEdgeSwipeShowsItASlowStrokeIntoItHidesItAgain() {
        start(false);
        float y = menu.getSurface().getHeight() / 2f;
        View image = tool(1).getToolImage();
        int[] at = new int[2];
        image.getLocationInWindow(at);
        // The centre of tool 1 in window coordinates; the quick swipe moves 70 pixels left from
        // it.
        float x = at[0] + image.getWidth() / 2f, ty = at[1] + image.getHeight() / 2f;
        AppStart.stroke(menu.getRoot(), new float[] {x, ty}, new float[] {x - 30, ty}, new float[] {x - 60, ty}, new float[] {x - 70, ty});
        AppStart.idle(1000);
        assertFalse(menu.isToolsDisplayed());
        View tools = view("MA_rl_toolsContainer");
        // When hidden, the tool container sits at x = tools_marginLeft; when shown, at x = 0.
        assertEquals(menu.getResources().getDimensionPixelSize(R.dimen.tools_marginLeft), tools.getX(), 0);
        // A swipe starting 5 pixels from the left edge brings the menu back.
        AppStart.stroke(menu.getRoot(), new float[] {5, y}, new float[] {60, y}, new float[] {120, y}, new float[] {200, y});
        AppStart.idle(1000);
        assertTrue(menu.isToolsDisplayed());
        assertEquals(0, tools.getX(), 0);

        // A slow stroke from the canvas into the menu hides it, also after the first swipe's lift went to the tool.
        long down = SystemClock.uptimeMillis();
        // Each row is {x, milliseconds after down, action}. The first move comes 2100 ms after the
        // down, which makes the stroke slow, and the stroke ends at x 100, inside the menu.
        float[][] points = {{200, 0, MotionEvent.ACTION_DOWN}, {190, 2100, MotionEvent.ACTION_MOVE},
                {120, 2200, MotionEvent.ACTION_MOVE}, {100, 2300, MotionEvent.ACTION_MOVE}, {100, 2316, MotionEvent.ACTION_UP}};
        for (float[] p : points) {
            MotionEvent event = MotionEvent.obtain(down, down + (long) p[1], (int) p[2], p[0], y, 0);
            menu.getRoot().dispatchTouchEvent(event);
            event.recycle();
        }
        AppStart.idle(1000);
        assertFalse(menu.isToolsDisplayed());
    }
}
