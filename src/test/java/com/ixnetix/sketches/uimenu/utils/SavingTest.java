/*
 * Robolectric tests of drawing persistence. Before each test the SaveManager is recycled, the app
 * is started, the active drawing id is read from permanent_settings, and one stroke is drawn from
 * the surface centre so that layer 1 has ink. Each test triggers one save path (back key, pause or
 * the autosave timer) and waits for the layer PNG under the external files' drawings folder. The
 * last test saves, creates a second drawing, deletes a layer file of the first, then reloads the
 * first through onActivityResult and samples both layers.
 */
package com.ixnetix.sketches.uimenu.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.ixnetix.sketches.uimenu.AppStart;
import com.ixnetix.sketches.uimenu.UIMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Saving: the back key, pausing and the autosave timer write the layers; loading reads them back. */
@RunWith(RobolectricTestRunner.class)
public class SavingTest {

    private ActivityController<UIMenu> controller;
    private UIMenu menu;
    private String id;

    @Before
    public void start() {
        SaveManager.getInstance(RuntimeEnvironment.getApplication()).recycle();
        controller = AppStart.start();
        menu = controller.get();
        // The id of the drawing opened at start; the file paths and the per-drawing preferences
        // are built from it.
        id = menu.getSharedPreferences("permanent_settings", Context.MODE_PRIVATE).getString("activedrawingid", null);
        int w = menu.getSurface().getWidth();
        int h = menu.getSurface().getHeight();
        // The stroke runs from the centre to (+80, +40); hasInk samples its middle point at (+40,
        // +20).
        AppStart.stroke(menu.getRoot(), new float[] {w / 2f, h / 2f}, new float[] {w / 2f + 40, h / 2f + 20},
                new float[] {w / 2f + 80, h / 2f + 40});
    }

    private File layerFile(String drawingId, int layer) {
        // Layer files live at drawings/<id>/layer<n>.png inside the external files directory.
        return new File(menu.getExternalFilesDir(null), "drawings/" + drawingId + "/layer" + layer + ".png");
    }

    @Test
    public void backSavesWithTheMessageAndFinishes() {
        int children = menu.getRoot().getChildCount();
        menu.onBackPressed();
        // The save message is added as one extra child of the root and is gone again by the time
        // the activity is finishing.
        assertEquals(children + 1, menu.getRoot().getChildCount());
        AppStart.waitFor(menu::isFinishing);
        assertEquals(children, menu.getRoot().getChildCount());
        assertTrue(layerFile(id, 1).exists());
        // A layer's hidden flag is saved in a preferences file named after the drawing, under the
        // key "<id>.layer1.hidden".
        assertTrue(menu.getSharedPreferences(id, Context.MODE_PRIVATE).contains(id + ".layer1.hidden"));
    }

    @Test
    public void pauseSavesTheLayersAndThePreview() {
        controller.pause();
        AppStart.waitFor(() -> layerFile(id, 1).exists());
        // Pausing also writes the drawing's thumbnail.
        AppStart.waitFor(() -> new File(menu.getExternalFilesDir(null), "thumbnails/thumbnail-" + id + ".png").exists());
    }

    @Test
    public void autoSaveWritesTheLayer() {
        // A 10 ms delay lets the timer fire within the wait.
        menu.scheduleAutoSave(10);
        AppStart.waitFor(() -> layerFile(id, 1).exists());
    }

    @Test
    public void aMissingLayerFileLoadsAsAnEmptyLayer() {
        controller.pause();
        // Waits until no save is running, so that creating the new drawing does not overlap the
        // write of this one.
        AppStart.waitFor(() -> layerFile(id, 1).exists() && !SaveManager.getInstance(menu).hasRunningSave());
        controller.resume();
        AppStart.idle(200);
        // Switching to a new drawing forces the later reopen of the first one to go through
        // loading.
        open(SaveManager.getInstance(menu).createNewDrawing());
        // assertTrue confirms the pause had written layer 2 before it is removed.
        assertTrue(layerFile(id, 2).delete());
        open(id);
        assertTrue(hasInk(1));
        // Layer 1 keeps the stroke, while the layer whose file is missing loads without ink.
        assertFalse(hasInk(2));
    }

    private void open(String drawingId) {
        // The one-element array lets the anonymous listener set a flag that the waitFor lambda can
        // read.
        final boolean[] loaded = new boolean[1];
        SaveManager.DrawingLoadedListener listener = new SaveManager.DrawingLoadedListener() {
            @Override
            public void onAllLayersLoaded() {
                loaded[0] = true;
            }
        };
        listener.init();
        // Request code 1 with RESULT_OK and the drawing id in the "intent_drawing_id_to_load"
        // extra; this overload also takes the listener to notify.
        menu.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("intent_drawing_id_to_load", drawingId), listener);
        AppStart.waitFor(() -> loaded[0]);
    }

    private boolean hasInk(int layer) {
        final Bitmap[] png = new Bitmap[1];
        int w = menu.getSurface().getWidth();
        int h = menu.getSurface().getHeight();
        // The layer arrives as PNG bytes through a callback and is decoded into png[0]. A render
        // is requested after queuing the read, and the wait polls until the callback has run.
        menu.getSurface().getLayerCurrentPNG(layer, (index, bytes) -> png[0] = BitmapFactory.decodeByteArray(bytes, 0, bytes.length), w, h);
        menu.getSurface().requestRender();
        AppStart.waitFor(() -> png[0] != null);
        // Any non-zero alpha at the stroke's middle point counts as ink.
        return Color.alpha(png[0].getPixel(w / 2 + 40, h / 2 + 20)) > 0;
    }
}
