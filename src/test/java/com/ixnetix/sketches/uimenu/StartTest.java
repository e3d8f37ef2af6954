/*
 * Checks the launch of UIMenu and the save and load of a drawing. The first drawing must load,
 * with its directory present, exactly three base-PNG log lines and the tools placed by the launch
 * animation. A stroke is drawn, the app is paused so that it saves, the written layer1.png is
 * compared with the stroke, and a second start must show the same pixel count. A short tap must
 * also leave a dot centred where the finger went down.
 */
package com.ixnetix.sketches.uimenu;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.bribevel.sketches.lite.R;
import com.ixnetix.sketches.Sketches;
import com.ixnetix.sketches.engine.DrawingSurface;
import com.ixnetix.sketches.uimenu.utils.SaveManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The start, and a stroke saved on pause and loaded back. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void freshStatics() {
        // Statics outlive a test in Robolectric's JVM: start as a first launch does.
        UIMenu.firstLoad = true;
        // SaveManager's singleton is recycled before AppStart builds the activity, so its state
        // from an earlier test is not used for this launch.
        SaveManager.getInstance(RuntimeEnvironment.getApplication()).recycle();
    }

    @Test
    public void startLoadsTheFirstDrawingAndPlaysTheLaunchAnimation() {
        UIMenu menu = AppStart.start().get();
        // firstLoad was set true in the @Before method, so a false value shows the first load ran;
        // 2000 ms more are then given to the launch animation.
        AppStart.waitFor(() -> !UIMenu.firstLoad);
        AppStart.idle(2000);

        assertTrue(menu.getApplication() instanceof Sketches);
        for (int i = 0; i < menu.tools.length; i++) {
            // Tools are numbered from 1 in array order.
            assertEquals(i + 1, menu.tools[i].getToolNumber());
        }
        String id = menu.permPrefs.getString("activedrawingid", null);
        assertTrue(new File(menu.getExternalFilesDir(null), "drawings/" + id).isDirectory());
        // Counts the SaveManager log lines that begin with onLayerBasePNGSet(; exactly three are
        // expected.
        assertEquals(3, ShadowLog.getLogsForTag("SaveManager").stream()
                .filter(log -> log.msg.startsWith("onLayerBasePNGSet(")).count());
        // The launch animation leaves the default tool (5) out further than the others.
        assertEquals(menu.getResources().getDimensionPixelSize(R.dimen.brush_unselected_x), menu.tools[4].getToolImage().getX(), 0.5f);
        // Tool 1 at index 0 must sit at brush_not_selected_x, a different dimension from the one
        // expected for the default tool.
        assertEquals(menu.getResources().getDimensionPixelSize(R.dimen.brush_not_selected_x), menu.tools[0].getToolImage().getX(), 0.5f);
        assertTrue(menu.loaderFragment.isHidden());
        assertFalse(menu.getSurface().isBlockingInteractions());
        assertTrue(menu.rootTouchListenerEnabled);
    }

    @Test
    public void strokeIsSavedOnPauseAndLoadedBack() {
        ActivityController<UIMenu> controller = AppStart.start();
        DrawingSurface surface = controller.get().getSurface();
        // A new drawing starts with no pixel of alpha above zero on layer 1.
        assertEquals(0, strokePixels(surface));

        float w = surface.getWidth(), h = surface.getHeight();
        // The points are fractions of the surface size: on a 1000x800 surface the stroke runs from
        // (500, 320) through (600, 400) to (700, 400).
        AppStart.stroke(controller.get().getRoot(), new float[] {w * 0.5f, h * 0.4f}, new float[] {w * 0.6f, h * 0.5f}, new float[] {w * 0.7f, h * 0.5f});
        int drawn = strokePixels(surface);
        assertTrue(drawn > 0);

        // The pause starts the save, and the loop polls hasRunningSave until it is done before the
        // file is read.
        controller.pause();
        AppStart.waitFor(() -> !controller.get().saveManager.hasRunningSave());
        File drawing = new File(controller.get().getExternalFilesDir(null), "drawings/" + controller.get().permPrefs.getString("activedrawingid", null));
        // Only the layer drawn on is written; the untouched ones load back empty.
        assertEquals(drawn, opaquePixels(BitmapFactory.decodeFile(new File(drawing, "layer1.png").getPath())));
        // The first activity is stopped and destroyed before the second start, which loads the
        // same activedrawingid.
        controller.stop().destroy();

        UIMenu reloaded = AppStart.start().get();
        // An equal count shows that the load restored the stroke's pixels.
        assertEquals(drawn, strokePixels(reloaded.getSurface()));
    }

    @Test
    public void aTapDrawsItsPointWhereTheFingerWentDown() {
        UIMenu menu = AppStart.start().get();
        int x = menu.surface.getWidth() / 2, y = menu.surface.getHeight() / 2;
        // the finger slides 4 px, too little for a stroke, before it lifts
        AppStart.stroke(menu.getRoot(), new float[] {x, y}, new float[] {x + 4, y});
        AppStart.idle(400);
        Bitmap layer = ZoomTest.layerPixels(menu, 1);
        int left = x, right = x;
        while (Color.alpha(layer.getPixel(left - 1, y)) > 0) left--;
        while (Color.alpha(layer.getPixel(right + 1, y)) > 0) right++;
        // The centre of the span must lie within 1 px of x: for example, ends at 295 and 305 give
        // 300.
        assertEquals(x, (left + right) / 2f, 1);
    }

    /** Opaque pixels of the active layer, read through the renderer as the save does. */
    private static int strokePixels(DrawingSurface surface) {
        // The one-element array lets the callback hand out its bytes, and since they may come
        // later the test waits for them.
        byte[][] png = new byte[1][];
        surface.getLayerCurrentPNG(1, (layer, bytes) -> png[0] = bytes, surface.getWidth(), surface.getHeight());
        AppStart.waitFor(() -> png[0] != null);
        return opaquePixels(BitmapFactory.decodeByteArray(png[0], 0, png[0].length));
    }

    private static int opaquePixels(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        int count = 0;
        for (int pixel : pixels) {
            // Shifting right by 24 without sign gives the alpha from 0 to 255, so any pixel that
            // is not fully transparent is counted.
            if (pixel >>> 24 != 0) count++;
        }
        return count;
    }
}
