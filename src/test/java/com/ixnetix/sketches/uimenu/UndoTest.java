/*
 * Tests undo and redo on a freshly started UIMenu: what is available after a load and after a
 * stroke, the undo and redo buttons taken as the root's children 1 and 2, their removal by the
 * undoRedoEnabled preference, and two-finger horizontal swipes. The stroke tests draw through (x,
 * y), at the surface's middle column and upper third, and check that pixel after each action.
 */
package com.ixnetix.sketches.uimenu;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Undo and redo: the buttons and the two-finger horizontal swipe, through the running app. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp")
public class UndoTest {

    private UIMenu menu;
    private int x, y;

    private void startAndStroke() {
        menu = ZoomTest.freshStart();
        x = menu.surface.getWidth() / 2;
        y = menu.surface.getHeight() / 3;
        // The stroke is 120 px wide and centred on (x, y), so the pixel checked later lies on it.
        AppStart.stroke(menu.root, new float[] {x - 60, y}, new float[] {x, y}, new float[] {x + 60, y});
    }

    @Test
    public void undoIsUnavailableAfterLoadAndAvailableAfterAStroke() {
        menu = ZoomTest.freshStart();
        assertFalse(menu.surface.canUndo());
        AppStart.stroke(menu.root, new float[] {500, 300}, new float[] {560, 300}, new float[] {620, 300});
        assertTrue(menu.surface.canUndo());
        assertFalse(menu.surface.canRedo());
    }

    @Test
    public void theButtonsUndoAndRedoTheLastStroke() {
        startAndStroke();
        // The buttons are found by position in the root view, so the order of the root's children
        // matters here.
        View undo = menu.root.getChildAt(1), redo = menu.root.getChildAt(2);
        AppStart.stroke(undo, new float[] {10, 10}, new float[] {10, 10});
        assertEquals(0, ZoomTest.layerPixels(menu, 1).getPixel(x, y));
        assertTrue(menu.surface.canRedo());
        AppStart.stroke(redo, new float[] {10, 10}, new float[] {10, 10});
        assertNotEquals(0, ZoomTest.layerPixels(menu, 1).getPixel(x, y));

        menu.permPrefs.edit().putBoolean("undoRedoEnabled", false).commit();
        // With the preference off, the undo button is no longer a child of the root; the
        // preference is turned back on so later tests find the buttons.
        assertEquals(-1, menu.root.indexOfChild(undo));
        menu.permPrefs.edit().putBoolean("undoRedoEnabled", true).commit();
    }

    @Test
    public void aTwoFingerHorizontalSwipeUndoesLeftAndRedoesRight() {
        startAndStroke();
        // The swipe runs two thirds of the way down the surface, away from the stroke's row.
        int cy = menu.surface.getHeight() * 2 / 3;
        // Both fingers move 100 px left and keep their 100 px spacing, so the gesture is a
        // horizontal swipe with no change in their distance.
        ZoomTest.twoFingers(menu.root, 0, new float[] {x, cy}, new float[] {x + 100, cy},
                new float[] {x - 100, cy}, new float[] {x, cy});
        assertEquals(0, ZoomTest.layerPixels(menu, 1).getPixel(x, y));
        ZoomTest.twoFingers(menu.root, 0, new float[] {x - 100, cy}, new float[] {x, cy},
                new float[] {x, cy}, new float[] {x + 100, cy});
        assertNotEquals(0, ZoomTest.layerPixels(menu, 1).getPixel(x, y));
    }
}
