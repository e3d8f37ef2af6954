/*
 * Starts the FileManager activity under Robolectric and checks the drawing grid it shows. The grid
 * must hold five adapter items, all laid out at once and filled two to a column. Item 0 must show
 * the add button and a drawing item the share button. The test then taps a drawing and its share
 * button and reads the latest toast after each tap.
 */
package com.ixnetix.sketches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bribevel.sketches.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {

    @Test
    public void gridShowsFiveDrawingsInTwoRowsAndATapShowsItsToast() {
        FileManager activity = Robolectric.buildActivity(FileManager.class).setup().get();
        // Setup may post work to the main looper, so the queue is drained before any count or
        // position is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.RecyclerView);

        assertEquals(5, grid.getAdapter().getItemCount());
        // A child count equal to the item count means all five items are attached, so every
        // findViewByPosition below returns a view.
        assertEquals(5, grid.getChildCount());
        // Items 0 and 1 share the first column; item 2 opens the second one.
        View first = grid.getLayoutManager().findViewByPosition(0);
        View second = grid.getLayoutManager().findViewByPosition(1);
        View third = grid.getLayoutManager().findViewByPosition(2);
        assertEquals(first.getLeft(), second.getLeft());
        assertTrue(second.getTop() > first.getTop());
        assertTrue(third.getLeft() > first.getLeft());

        // Position 0 is the add tile and position 3 a drawing tile; the asserts expect their mAdd
        // and mShare visibilities to be opposite.
        RecyclerViewAdapter.ViewHolder addItem = (RecyclerViewAdapter.ViewHolder) grid.findViewHolderForAdapterPosition(0);
        RecyclerViewAdapter.ViewHolder drawing = (RecyclerViewAdapter.ViewHolder) grid.findViewHolderForAdapterPosition(3);
        assertEquals(View.VISIBLE, addItem.mAdd.getVisibility());
        assertEquals(View.GONE, addItem.mShare.getVisibility());
        assertEquals(View.GONE, drawing.mAdd.getVisibility());
        assertEquals(View.VISIBLE, drawing.mShare.getVisibility());

        // performClick runs the click listener at once, so ShadowToast already holds its text when
        // the next line reads it.
        drawing.mView.performClick();
        assertEquals("Click detected on draw :3", ShadowToast.getTextOfLatestToast());
        drawing.mShare.performClick();
        assertEquals("Openning share menu for drawing  :3", ShadowToast.getTextOfLatestToast());
    }
}
