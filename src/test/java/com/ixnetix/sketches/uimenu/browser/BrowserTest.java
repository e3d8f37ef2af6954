/*
 * Drives the app under Robolectric through the drawing browser: each test seeds drawings through
 * SaveManager and shared preferences, starts UIMenu with AppStart, opens the browser with a
 * synthesized pinch and then checks pages, the stored active drawing id, files under external
 * storage and the ad counters. The touch helpers build multi-pointer MotionEvents, so each gesture
 * must go down, pointer-down, moves, pointer-up, up, all with one down time. Statics in
 * SaveManager, BrowserAdapter and Preferences outlive an activity and are reset before each test.
 * Drawing ids are numeric strings of one length, so their string order matches their numeric order
 * and a copy's id is the source id plus one.
 */
package com.ixnetix.sketches.uimenu.browser;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.bribevel.sketches.lite.R;
import com.ixnetix.sketches.ApplicationConstants;
import com.ixnetix.sketches.Preferences;
import com.ixnetix.sketches.uimenu.AppStart;
import com.ixnetix.sketches.uimenu.UIMenu;
import com.ixnetix.sketches.uimenu.utils.SaveManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The browser of drawings from a pinch in on the canvas, its share menu, new and duplicate drawings. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

    /**
     * Both ids have fifteen digits, so OLD sorts before ACTIVE as text and as a number; the
     * browser lists drawings in that order, which puts OLD on the first drawing page.
     */
    private static final String OLD = "170101000000000";
    private static final String ACTIVE = "180101000000000";

    /**
     * Kept so a test can pause, recreate or destroy the activity; menu must be read again from it
     * after a recreate.
     */
    private ActivityController<UIMenu> controller;
    private UIMenu menu;

    @Before
    public void resetStatics() {
        // SaveManager is a singleton over the application, so without recycle a drawing list from
        // the previous test would carry into this one.
        SaveManager.getInstance(RuntimeEnvironment.getApplication()).recycle();
        // The interstitial counter and ad flags are statics read when a page opens, so a test that
        // changes them would affect the next one.
        BrowserAdapter.interstitialCount = 0;
        BrowserAdapter.adIsReady = false;
        Preferences.adsDesactivate = false;
    }

    /** Starts the app on drawing ACTIVE, with the other drawings (and their preferences and thumbnails) stored. */
    private void start(String... others) throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        SaveManager saveManager = SaveManager.getInstance(app);
        // ACTIVE is created first, but the browser still lists it after OLD because the listing
        // follows id order, not creation order.
        saveManager.createNewDrawing(ACTIVE);
        for (String other : others) {
            saveManager.createNewDrawing(other);
            // Each drawing's preferences live in a file named after its id, with keys prefixed by
            // the id; the duplicate and delete tests check that this key is moved, copied or
            // cleared.
            app.getSharedPreferences(other, Context.MODE_PRIVATE).edit().putBoolean(other + ".layer1.hidden", false).commit();
            File thumbnails = new File(app.getExternalFilesDir(null), "thumbnails");
            thumbnails.mkdirs();
            try (FileOutputStream out = new FileOutputStream(new File(thumbnails, "thumbnail-" + other + ".png"))) {
                // An 8x8 transparent PNG gives each seeded drawing a thumbnail on disk, so its
                // page can load one without any save having run.
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // Must be written before AppStart.start, because the tests expect the canvas and the
        // browser to open on this drawing; the no-active test leaves it out.
        app.getSharedPreferences("permanent_settings", Context.MODE_PRIVATE).edit().putString("activedrawingid", ACTIVE).commit();
        controller = AppStart.start();
        menu = controller.get();
    }

    private String activeId() {
        // Returns null when no active drawing id has been stored.
        return menu.getSharedPreferences("permanent_settings", Context.MODE_PRIVATE).getString("activedrawingid", null);
    }

    private File file(String path) {
        return new File(menu.getExternalFilesDir(null), path);
    }

    private BrowserFragment browser() {
        // The browser fragment is looked up by its class name as tag; findFragmentByTag gives null
        // while no fragment with that tag is added.
        return (BrowserFragment) menu.getFragmentManager().findFragmentByTag(BrowserFragment.class.getName());
    }

    private static void touch(View view, long down, int action, float[]... points) {
        // Pointer ids start at 0, matching the pointer indexes for a gesture whose fingers go down
        // in order.
        touch(view, down, action, 0, points);
    }

    /** As above, with pointer ids counted from firstId. */
    private static void touch(View view, long down, int action, int firstId, float[]... points) {
        // All pointers go into one event with the shared down time, so the view sees them as one
        // gesture; pressure and size are set to 1 for every pointer.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, points.length,
                properties(points.length, firstId), coords(points), 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        // Events come from a pool, so each one is recycled after dispatch.
        event.recycle();
        AppStart.idle(16);
    }

    private static MotionEvent.PointerProperties[] properties(int count, int firstId) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = firstId + i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
        }
        return properties;
    }

    private static MotionEvent.PointerCoords[] coords(float[]... points) {
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[points.length];
        for (int i = 0; i < points.length; i++) {
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[i][0];
            coords[i].y = points[i][1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return coords;
    }

    private static int pointer(int action, int index) {
        // Puts the index of the pointer going down or up into the action's high bits:
        // ACTION_POINTER_DOWN is 5 and the shift is 8, so pointer(ACTION_POINTER_DOWN, 1) gives 5
        // | 256 = 261.
        return action | (index << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    }

    /** Two fingers close in on the middle of the canvas, then the browser's entrance plays. */
    private void pinchIn() {
        float cx = menu.getSurface().getWidth() / 2f;
        float cy = menu.getSurface().getHeight() / 2f;
        // Fingers start at 0.1 and 0.9 of the width: for a 1000 px wide surface cx is 500 and r is
        // 400, so the span is 800 px.
        float r = cx * 0.8f;
        long down = SystemClock.uptimeMillis();
        touch(menu.getRoot(), down, MotionEvent.ACTION_DOWN, new float[] {cx - r, cy});
        touch(menu.getRoot(), down, pointer(MotionEvent.ACTION_POINTER_DOWN, 1), new float[] {cx - r, cy}, new float[] {cx + r, cy});
        // Declared outside the loop so the two lifts report the same positions as the last move.
        float d = r;
        for (int k = 1; k <= 10; k++) {
            // Each step narrows the span; at k = 10, d is 0.45 r, so with r = 400 the fingers end
            // 360 px apart instead of 800.
            d = r * (1 - 0.055f * k);
            touch(menu.getRoot(), down, MotionEvent.ACTION_MOVE, new float[] {cx - d, cy}, new float[] {cx + d, cy});
        }
        touch(menu.getRoot(), down, pointer(MotionEvent.ACTION_POINTER_UP, 1), new float[] {cx - d, cy}, new float[] {cx + d, cy});
        touch(menu.getRoot(), down, MotionEvent.ACTION_UP, new float[] {cx - d, cy});
        // The first wait needs both the fragment shown and its container visible, so the entrance
        // has finished; the second lets the save the pinch starts finish, since tests read the
        // active drawing's thumbnail right after.
        AppStart.waitFor(() -> browser().isVisible() && browser().mContainer.getVisibility() == View.VISIBLE);
        AppStart.waitFor(() -> !SaveManager.getInstance(menu).hasRunningSave());
    }

    private View page(int position) {
        // Jumps without smooth scrolling, then idles so the pager builds the views around that
        // position before they are read.
        browser().getPager().setCurrentItem(position, false);
        AppStart.idle(50);
        // views holds the adapter's image views by pager position; their parent is the page that
        // takes clicks and touches.
        return (View) browser().getAdapter().views[position].getParent();
    }

    private void openPage(int position) {
        page(position).performClick();
        // Opening a page hides the browser, so waiting for that makes the active id read
        // afterwards reflect the opened page.
        AppStart.waitFor(() -> !browser().isVisible());
    }

    private void share(int option) {
        View button = browser().getRlRoot().findViewById(R.id.BR_imageView_share);
        long down = SystemClock.uptimeMillis();
        // The share button gets a real down and up touch at (1, 1), inside its bounds, and the
        // share menu must be displayed before an option is clicked; option1 mails, option3 saves
        // to the photo library and option4 deletes.
        touch(button, down, MotionEvent.ACTION_DOWN, new float[] {1, 1});
        touch(button, down, MotionEvent.ACTION_UP, new float[] {1, 1});
        assertTrue(browser().getShareMenuFragment().isDisplayed());
        menu.findViewById(option).performClick();
    }

    @Test
    public void pinchInWritesTheThumbnailAndOpensAtTheCurrentDrawing() throws IOException {
        start(OLD);
        pinchIn();
        assertTrue(file("thumbnails/thumbnail-" + ACTIVE + ".png").exists());
        // Pages start with BROWSER_HELP_FILE_COUNT help pages, so the first drawing sits at that
        // index and ACTIVE, the second drawing, at the next.
        assertEquals(BrowserAdapter.BROWSER_HELP_FILE_COUNT + 1, browser().getPager().getCurrentItem());
    }

    @Test
    public void pagesAreHelpThenDrawingsThenANewDrawing() throws IOException {
        start(OLD);
        pinchIn();
        assertArrayEquals(new String[] {OLD, ACTIVE}, browser().getDrawingIds());
        // Four help pages, then the two drawings, then one page that creates a drawing, so OLD is
        // page 4, ACTIVE page 5 and the new-drawing page 6.
        assertEquals(4 + 2 + 1, browser().getAdapter().getCount());
        page(3);
        assertEquals("android_help_inline_04", menu.getResources().getResourceEntryName(2130837589 + 3));
        assertNotNull(browser().getAdapter().views[3].getDrawable());
        // Opening the last page creates a drawing and makes it active; its id compares above
        // ACTIVE and it is appended to the list.
        openPage(6);
        String created = activeId();
        assertTrue(created.compareTo(ACTIVE) > 0);
        assertTrue(file("drawings/" + created).isDirectory());
        assertArrayEquals(new String[] {OLD, ACTIVE, created}, browser().getDrawingIds());
    }

    @Test
    public void tappingADrawingOpensItOnTheCanvas() throws IOException {
        start(OLD);
        pinchIn();
        openPage(4);
        assertEquals(OLD, activeId());
        // With ads on, opening a drawing leaves an interstitial on the menu and raises the counter
        // from 0 to 1.
        assertNotNull(menu.getInterstitial());
        assertEquals(1, BrowserAdapter.interstitialCount);
    }

    @Test
    public void everyThirdOpeningAsksForTheInterstitial() throws IOException {
        start(OLD);
        // With the counter at 2 and an ad ready, the next opening is the third: the counter goes
        // back to 0 and no interstitial remains on the menu.
        BrowserAdapter.interstitialCount = 2;
        BrowserAdapter.adIsReady = true;
        pinchIn();
        openPage(4);
        assertEquals(0, BrowserAdapter.interstitialCount);
        assertNull(menu.getInterstitial());
    }

    @Test
    public void noInterstitialWhenAdsAreOff() throws IOException {
        // Set before start, so the flag is already off when the app launches.
        Preferences.adsDesactivate = true;
        start(OLD);
        pinchIn();
        openPage(4);
        assertEquals(OLD, activeId());
        assertEquals(0, BrowserAdapter.interstitialCount);
        assertNull(menu.getInterstitial());
    }

    /** Two fingers swipe quickly to the left across the page. */
    private static void swipeLeftWithTwoFingers(View page) {
        long down = SystemClock.uptimeMillis();
        // Both fingers start at x = 300, one above the other, and move only along x.
        touch(page, down, MotionEvent.ACTION_DOWN, new float[] {300, 200});
        touch(page, down, pointer(MotionEvent.ACTION_POINTER_DOWN, 1), new float[] {300, 200}, new float[] {300, 300});
        MotionEvent move = MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 2, properties(2, 0),
                coords(new float[] {300, 200}, new float[] {300, 300}), 0, 0, 1, 1, 0, 0, 0, 0);
        // addBatch stores the earlier sample as history and makes these the event's current
        // coordinates, so one move carries 300, 200 and 150 px across 16 ms, a fast swipe.
        move.addBatch(SystemClock.uptimeMillis() + 8, coords(new float[] {200, 200}, new float[] {200, 300}), 0);
        move.addBatch(SystemClock.uptimeMillis() + 16, coords(new float[] {150, 200}, new float[] {150, 300}), 0);
        page.dispatchTouchEvent(move);
        move.recycle();
        // The lifts repeat the last batched positions so the gesture ends where the move left it.
        touch(page, down, pointer(MotionEvent.ACTION_POINTER_UP, 1), new float[] {150, 200}, new float[] {150, 300});
        touch(page, down, MotionEvent.ACTION_UP, new float[] {150, 200});
    }

    @Test
    public void twoFingerSwipeDuplicatesTheDrawing() throws IOException {
        start(OLD);
        pinchIn();
        swipeLeftWithTwoFingers(page(5));
        // For ACTIVE this gives 180101000000001, the next id, which the copy is expected to take.
        String copy = String.valueOf(Long.parseLong(ACTIVE) + 1);
        AppStart.waitFor(() -> browser().getDrawingIds().length == 3);
        assertArrayEquals(new String[] {OLD, ACTIVE, copy}, browser().getDrawingIds());
        assertTrue(file("drawings/" + copy).isDirectory());
        // The pager moves to the copy, index 6: four help pages, OLD, ACTIVE, then the copy.
        assertEquals(6, browser().getPager().getCurrentItem());
    }

    @Test
    public void shareSendsTheDrawingByMail() throws IOException {
        start();
        pinchIn();
        share(R.id.BR_ll_option1);
        AppStart.waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);
        // The started intent wraps the send intent in EXTRA_INTENT, as a chooser intent does, so
        // the mail intent is read from that extra.
        Intent send = shadowOf(menu).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri png = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream must be a file path that decodes to a bitmap.
        assertNotNull(BitmapFactory.decodeFile(png.getPath()));
    }

    @Test
    public void shareSavesTheDrawingToThePhotoLibrary() throws IOException {
        start();
        pinchIn();
        share(R.id.BR_ll_option3);
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), ApplicationConstants.GALLERY_FOLDER);
        // The toast is used as the signal that the save to the gallery has ended before its file
        // is decoded.
        AppStart.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertNotNull(BitmapFactory.decodeFile(new File(folder, "drawing-" + ACTIVE + ".png").getPath()));
    }

    @Test
    public void shareDeletesTheDrawingAndShowsTheNextPage() throws IOException {
        start(OLD);
        pinchIn();
        // Makes OLD the current page, so the delete option acts on OLD and not on ACTIVE.
        page(4);
        // Delete asks for confirmation; the positive button of the latest dialog confirms it.
        share(R.id.BR_ll_option4);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppStart.idle(50);
        assertFalse(file("drawings/" + OLD).exists());
        assertFalse(file("thumbnails/thumbnail-" + OLD + ".png").exists());
        // Deleting clears the drawing's own preferences file along with its folder and thumbnail.
        assertTrue(menu.getSharedPreferences(OLD, Context.MODE_PRIVATE).getAll().isEmpty());
        assertArrayEquals(new String[] {ACTIVE}, browser().getDrawingIds());
        // The pager stays at index 4, which now shows ACTIVE, the drawing after the deleted one.
        assertEquals(4, browser().getPager().getCurrentItem());
    }

    @Test
    public void deletingTheOpenDrawingMovesTheCanvasToANewOneThatIsSaved() throws IOException {
        start();
        pinchIn();
        share(R.id.BR_ll_option4);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppStart.idle(50);
        String created = activeId();
        // Deleting the only drawing, which is the open one, makes a new drawing with a higher id
        // active.
        assertTrue(created.compareTo(ACTIVE) > 0);
        assertArrayEquals(new String[] {created}, browser().getDrawingIds());
        assertEquals(4, browser().getPager().getCurrentItem());
        openPage(4);
        draw();
        // The wait below expects the pause to save the stroke into the new drawing's layer1.png.
        controller.pause();
        AppStart.waitFor(() -> file("drawings/" + created + "/layer1.png").exists());
        // The deleted drawing's folder must not come back when the canvas saves.
        assertFalse(file("drawings/" + ACTIVE).exists());
    }

    /** A stroke on layer 1 across the middle of the canvas. */
    private void draw() {
        float w = menu.getSurface().getWidth();
        float h = menu.getSurface().getHeight();
        // A three-point stroke from the centre; its middle point, 40 px right and 20 px down, is
        // the pixel the three-finger test reads back.
        AppStart.stroke(menu.getRoot(), new float[] {w / 2, h / 2}, new float[] {w / 2 + 40, h / 2 + 20}, new float[] {w / 2 + 80, h / 2 + 40});
    }

    @Test
    public void threeFingersSaveTheDrawingWholeAndTheBrowserListsBoth() throws IOException {
        start();
        draw();
        long down = SystemClock.uptimeMillis();
        touch(menu.getRoot(), down, MotionEvent.ACTION_DOWN, new float[] {100, 100});
        touch(menu.getRoot(), down, pointer(MotionEvent.ACTION_POINTER_DOWN, 1), new float[] {100, 100}, new float[] {200, 100});
        // The assertions run while all three fingers are still down, so the save and the new
        // drawing come from the third pointer going down, not from any lift.
        touch(menu.getRoot(), down, pointer(MotionEvent.ACTION_POINTER_DOWN, 2), new float[] {100, 100}, new float[] {200, 100}, new float[] {300, 100});
        AppStart.waitFor(() -> browser().getDrawingIds().length == 2);
        String created = activeId();
        // The canvas moves to a new drawing with a higher id, listed after ACTIVE.
        assertArrayEquals(new String[] {ACTIVE, created}, browser().getDrawingIds());
        AppStart.waitFor(() -> file("drawings/" + ACTIVE + "/layer1.png").exists() && file("thumbnails/thumbnail-" + ACTIVE + ".png").exists());
        Bitmap layer = BitmapFactory.decodeFile(file("drawings/" + ACTIVE + "/layer1.png").getPath());
        // A non-zero alpha at the stroke's middle point shows the stroke reached the saved layer
        // file.
        assertTrue(Color.alpha(layer.getPixel(layer.getWidth() / 2 + 40, layer.getHeight() / 2 + 20)) > 0);
        touch(menu.getRoot(), down, MotionEvent.ACTION_UP, new float[] {100, 100});

        pinchIn();
        // The browser opens on the active drawing, now the newly created one at index 5.
        assertEquals(BrowserAdapter.BROWSER_HELP_FILE_COUNT + 1, browser().getPager().getCurrentItem());
        page(4);
        // Waits for ACTIVE's thumbnail to load into its page before the swipe duplicates it.
        AppStart.waitFor(() -> browser().getAdapter().views[4].getDrawable() != null);
        swipeLeftWithTwoFingers(page(4));
        AppStart.waitFor(() -> browser().getDrawingIds().length == 3);
        assertTrue(file("drawings/" + (Long.parseLong(ACTIVE) + 1)).isDirectory());
    }

    @Test
    public void theBrowserOpensOnTheFirstDrawingWhenNoneIsActive() {
        // Only OLD exists and no active id is stored; start is not used here.
        SaveManager.getInstance(RuntimeEnvironment.getApplication()).createNewDrawing(OLD);
        controller = AppStart.start();
        menu = controller.get();
        assertArrayEquals(new String[] {OLD}, browser().getDrawingIds());
        // With no active drawing the browser stands on the first drawing page, right after the
        // help pages.
        assertEquals(BrowserAdapter.BROWSER_HELP_FILE_COUNT, browser().getPager().getCurrentItem());
    }

    @Test
    public void recreatingTheAppLeavesOneShareMenu() throws IOException {
        start(OLD);
        // Recreate destroys the activity and builds a new one with restored fragments, so the
        // share menu could be added twice.
        controller.recreate();
        menu = controller.get();
        AppStart.idle(200);
        int menus = 0;
        for (Fragment fragment : menu.getFragmentManager().getFragments()) {
            if (fragment instanceof ShareMenuFragment) menus++;
        }
        assertEquals(1, menus);
        // The browser's share menu must be the very fragment registered under the shareMenu tag.
        assertSame(browser().getShareMenuFragment(), menu.getFragmentManager().findFragmentByTag("shareMenu"));
    }

    @Test
    public void aThumbnailLoadEndingAfterTheAppClosedLeavesThePageBlank() throws Exception {
        start(OLD);
        // The adapter is taken while the activity lives so a load can be started after it is gone.
        BrowserAdapter adapter = browser().getAdapter();
        ImageView view = new ImageView(menu);
        controller.pause().stop().destroy();
        // execute().get() blocks until the task has finished, after destroy; the idle then runs
        // any result it posted.
        adapter.new ImageLoadingTask(adapter, OLD, view).execute().get();
        AppStart.idle(50);
        assertNull(view.getDrawable());
    }

    @Test
    public void twoFingersSwipingOnAfterAThirdLiftedDuplicateTheDrawing() throws IOException {
        start(OLD);
        pinchIn();
        View page = page(5);
        // Three fingers down in a column; then the first one, id 0, lifts and the other two swipe.
        float[] a = {300, 200}, b = {300, 300}, c = {300, 400};
        long down = SystemClock.uptimeMillis();
        touch(page, down, MotionEvent.ACTION_DOWN, a);
        touch(page, down, pointer(MotionEvent.ACTION_POINTER_DOWN, 1), a, b);
        touch(page, down, pointer(MotionEvent.ACTION_POINTER_DOWN, 2), a, b, c);
        // Pointer index 0 lifts, which is finger a with id 0, leaving ids 1 and 2.
        touch(page, down, pointer(MotionEvent.ACTION_POINTER_UP, 0), a, b, c);
        // properties(2, 1) gives the remaining two pointers ids 1 and 2, so the ids stay as they
        // were when three fingers were down.
        MotionEvent move = MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 2, properties(2, 1),
                coords(b, c), 0, 0, 1, 1, 0, 0, 0, 0);
        move.addBatch(SystemClock.uptimeMillis() + 8, coords(new float[] {200, 300}, new float[] {200, 400}), 0);
        move.addBatch(SystemClock.uptimeMillis() + 16, coords(new float[] {150, 300}, new float[] {150, 400}), 0);
        page.dispatchTouchEvent(move);
        move.recycle();
        // Index 0 is now id 1; firstId 1 keeps the ids matching the move, and the last finger
        // lifts with id 2.
        touch(page, down, pointer(MotionEvent.ACTION_POINTER_UP, 0), 1, new float[] {150, 300}, new float[] {150, 400});
        touch(page, down, MotionEvent.ACTION_UP, 2, new float[] {150, 400});
        AppStart.waitFor(() -> browser().getDrawingIds().length == 3);
        assertTrue(file("drawings/" + (Long.parseLong(ACTIVE) + 1)).isDirectory());
    }

    @Test
    public void duplicatingADrawingWithoutAThumbnailCopiesIt() throws IOException {
        start(OLD);
        // The delete must succeed so the duplicate really starts from a drawing without a
        // thumbnail.
        assertTrue(file("thumbnails/thumbnail-" + OLD + ".png").delete());
        pinchIn();
        swipeLeftWithTwoFingers(page(4));
        AppStart.waitFor(() -> browser().getDrawingIds().length == 3);
        assertTrue(file("drawings/" + (Long.parseLong(OLD) + 1)).isDirectory());
    }

    @Test
    public void duplicatingShiftsTheNextDrawingUpAndBothKeepTheirLayerSettings() throws IOException {
        // next already holds the id the copy of OLD would take, OLD plus one, and shifted is the
        // id after it.
        String next = String.valueOf(Long.parseLong(OLD) + 1);
        String shifted = String.valueOf(Long.parseLong(OLD) + 2);
        // Written before start, which adds the layer1 key to the same preferences file without
        // removing this one.
        RuntimeEnvironment.getApplication().getSharedPreferences(OLD, Context.MODE_PRIVATE).edit().putBoolean(OLD + ".layer2.hidden", true).commit();
        start(OLD, next);
        pinchIn();
        swipeLeftWithTwoFingers(page(4));
        AppStart.waitFor(() -> browser().getDrawingIds().length == 4);
        // The copy takes OLD plus one and the drawing that held that id moves up to OLD plus two,
        // ahead of ACTIVE.
        assertArrayEquals(new String[] {OLD, next, shifted, ACTIVE}, browser().getDrawingIds());
        assertTrue(file("thumbnails/thumbnail-" + shifted + ".png").exists());
        // next's preferences now carry OLD's layer2 setting, copied under the new id prefix.
        assertTrue(menu.getSharedPreferences(next, Context.MODE_PRIVATE).getBoolean(next + ".layer2.hidden", false));
        // shifted keeps the moved drawing's layer1 key, renamed to its new id, and its thumbnail
        // moved with it.
        assertTrue(menu.getSharedPreferences(shifted, Context.MODE_PRIVATE).contains(shifted + ".layer1.hidden"));
    }

    @Test
    public void shareSendsADrawingThatHasOnlyASecondLayer() throws IOException {
        start(OLD);
        Bitmap layer = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        layer.setPixel(2, 2, Color.RED);
        // Writes an 8x8 layer2 image with one red pixel into OLD's folder.
        try (FileOutputStream out = new FileOutputStream(file("drawings/" + OLD + "/layer2.png"))) {
            layer.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        pinchIn();
        page(4);
        share(R.id.BR_ll_option1);
        AppStart.waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);
        Intent send = shadowOf(menu).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Bitmap png = BitmapFactory.decodeFile(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // The mailed PNG must keep the red pixel from layer2 at (2, 2).
        assertEquals(Color.RED, png.getPixel(2, 2));
    }
}
