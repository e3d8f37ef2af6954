/*
 * Drives the layer features of a freshly started UIMenu on a 1024x768 dp screen: opening the layer
 * view, selecting a layer and drawing on it, multiply and merge down, hiding the selected layer,
 * and erasing layer 1 as seen in its thumbnail. Taps and strokes reach the app as touch events
 * through AppStart, and pixels are read back from each layer's PNG via ZoomTest.layerPixels. The
 * setup turns on the static EXTRA_TOOLS_ENABLED flag, which nothing here resets.
 */
package com.ixnetix.sketches.uimenu;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bribevel.sketches.lite.R;
import com.ixnetix.sketches.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/** Layers: the layer view, selection, the layer dialogs and thumbnails, through the running app. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp")
public class LayersTest {

    private UIMenu menu;

    @Before
    public void start() {
        // freshStart drops the UndoManager singleton before launching, so undo state from an
        // earlier test's menu is not reused.
        menu = ZoomTest.freshStart();
        // layers 2 and 3 are extra tools
        Preferences.EXTRA_TOOLS_ENABLED = true;
    }

    @Test
    public void tappingALayerMakesItActiveAndStrokesLandOnIt() {
        openLayerView();
        // The open layer view sits 110 px in from the surface's right edge, within half a pixel.
        assertEquals(menu.surface.getWidth() - 110, menu.layerView.getX(), 0.5);
        AppStart.tap(menu.layerView.findViewById(R.id.MA_imageView_layer2));
        // The preference numbers layers from 1 and the renderer from 0: selecting layer 2 stores 2
        // and gives renderer index 1.
        assertEquals(2, menu.tempPrefs.getInt("selectedLayer", 1));
        assertEquals(1, menu.surface.getRenderer().GetLayerIndex());
        assertEquals(View.VISIBLE, menu.layerView.findViewById(R.id.MA_imageView_ribbonLayer2).getVisibility());
        assertEquals(View.GONE, menu.layerView.findViewById(R.id.MA_imageView_ribbonLayer1).getVisibility());

        tapBesideTheTools();
        assertFalse(menu.layerViewDisplayed);
        strokeAt(300);
        // The stroke runs from x 600 to 700 on row 300, so x 650 is its middle: layer 2 must have
        // ink there, and layer 1 must be fully transparent (0).
        assertTrue(Color.alpha(ZoomTest.layerPixels(menu, 2).getPixel(650, 300)) > 0);
        assertEquals(0, ZoomTest.layerPixels(menu, 1).getPixel(650, 300));
    }

    @Test
    public void mergingAMultipliedLayerDownMultipliesItIntoTheLayerBelow() {
        strokeAt(300);
        openLayerView();
        AppStart.tap(menu.layerView.findViewById(R.id.MA_imageView_layer2));
        tapBesideTheTools();
        // The colour is written straight to the preferences, so the second stroke on layer 2 is
        // drawn in green.
        menu.permPrefs.edit().putInt("color", Color.GREEN).commit();
        strokeAt(300);
        openLayerView();
        // The current thumbnail drawables are kept so that their replacement after the merge can
        // be detected by reference.
        Drawable thumbnail1 = thumbnail(1).getDrawable(), thumbnail2 = thumbnail(2).getDrawable();

        layerDialogRow(R.id.MA_imageView_optionLayer2, R.id.LD_ll_multiplyMode).performClick();
        assertTrue(menu.tempPrefs.getBoolean("layer2.multiplied", false));
        layerDialogRow(R.id.MA_imageView_optionLayer2, R.id.LD_ll_mergeDown).performClick();
        AppStart.idle(300);

        // After the merge, layer 1's pixel is opaque black and layer 2's is cleared; layer 2 loses
        // its multiplied flag and layer 1 becomes the selected layer.
        assertEquals(Color.BLACK, ZoomTest.layerPixels(menu, 1).getPixel(650, 300));
        assertEquals(0, ZoomTest.layerPixels(menu, 2).getPixel(650, 300));
        assertFalse(menu.tempPrefs.getBoolean("layer2.multiplied", true));
        assertEquals(1, menu.tempPrefs.getInt("selectedLayer", 2));
        // Thumbnails are refreshed later rather than at once, so the test waits until both
        // drawables are new objects.
        AppStart.waitFor(() -> thumbnail(1).getDrawable() != thumbnail1 && thumbnail(2).getDrawable() != thumbnail2);
    }

    @Test
    public void aHiddenSelectedLayerKeepsTheLayerViewOpenWithLayerHiddenDialog() {
        openLayerView();
        AppStart.tap(menu.layerView.findViewById(R.id.MA_imageView_layer2));
        layerDialogRow(R.id.MA_imageView_optionLayer2, R.id.LD_ll_hide).performClick();
        assertTrue(menu.tempPrefs.getBoolean("layer2.hidden", false));
        assertEquals(View.VISIBLE, menu.layerView.findViewById(R.id.MA_imageView_overlay2).getVisibility());

        // With the selected layer hidden, the same tap beside the tools that closes the view in
        // the first test leaves it open and shows a LayerHiddenDialog tagged "hiddenLayer".
        tapBesideTheTools();
        assertTrue(menu.layerViewDisplayed);
        assertTrue(menu.getFragmentManager().findFragmentByTag("hiddenLayer") instanceof LayerHiddenDialog);
        // a recreate (a rotation) while a layer's dialog shows leaves the new activity running
        layerDialogRow(R.id.MA_imageView_optionLayer3, R.id.LD_ll_hide);
        // There are no asserts after this: the test passes if the recreate and the idle that
        // follows throw nothing.
        menu.recreate();
        AppStart.idle(500);
    }

    @Test
    public void theFirstLayersDialogErasesItAndThumbnailsShowThePixels() {
        strokeAt(300);
        openLayerView();
        AppStart.waitFor(() -> hasPixels(thumbnail(1)));
        // Only layer 1 was drawn on, so layer 2's thumbnail must have no pixel with alpha above
        // zero.
        assertFalse(hasPixels(thumbnail(2)));

        // Layer 1's option button opens a confirmation tagged "eraseLayer" rather than the
        // "layerDialog" used for the other layers.
        AppStart.tap(menu.layerView.findViewById(R.id.MA_imageView_optionLayer1));
        DialogFragment erase = (DialogFragment) menu.getFragmentManager().findFragmentByTag("eraseLayer");
        ((AlertDialog) erase.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppStart.idle(300);
        assertEquals(0, ZoomTest.layerPixels(menu, 1).getPixel(650, 300));
        assertFalse(menu.layerViewDisplayed);
    }

    private void openLayerView() {
        AppStart.tap(menu.layerButton);
        AppStart.idle(300);
        // Beyond the 400 ms idle in tap, 300 ms more pass before the view is expected to be
        // displayed.
        assertTrue(menu.layerViewDisplayed);
    }

    /**
     * A tap on the tools container's area (left edge, below the tools), where
     * ToolsContainerInterceptListener closes the layer view.
     */
    private void tapBesideTheTools() {
        // The tap lands 200 px from the root's left edge and 40 px above its bottom.
        tap(menu.root, 200, menu.root.getHeight() - 40);
    }

    private void strokeAt(int y) {
        // Three points make a down, one move and an up on the root, at x 600, 650 and 700.
        AppStart.stroke(menu.root, new float[] {600, y}, new float[] {650, y}, new float[] {700, y});
    }

    /** Taps the layer's option button and returns a row of the dialog it opens. */
    private View layerDialogRow(int optionButton, int row) {
        AppStart.tap(menu.layerView.findViewById(optionButton));
        DialogFragment dialog = (DialogFragment) menu.getFragmentManager().findFragmentByTag("layerDialog");
        assertNotNull(dialog);
        // The row is looked up in the dialog's own window, not in the activity's views.
        return dialog.getDialog().findViewById(row);
    }

    private ImageView thumbnail(int layer) {
        // The id is looked up by its built name, for example layer 2 gives MA_imageView_layer2,
        // the same view that is tapped to select that layer.
        return menu.layerView.findViewById(menu.getResources().getIdentifier("MA_imageView_layer" + layer, "id", menu.getPackageName()));
    }

    private static boolean hasPixels(ImageView thumbnail) {
        // A drawable that is not a BitmapDrawable counts as having no pixels.
        if (!(thumbnail.getDrawable() instanceof BitmapDrawable)) return false;
        Bitmap bitmap = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
        for (int x = 0; x < bitmap.getWidth(); x++)
            for (int y = 0; y < bitmap.getHeight(); y++)
                if (Color.alpha(bitmap.getPixel(x, y)) > 0) return true;
        return false;
    }

    private static void tap(View view, float x, float y) {
        // Two identical points become a down and an up with no move in between.
        AppStart.stroke(view, new float[] {x, y}, new float[] {x, y});
        AppStart.idle(100);
    }
}
