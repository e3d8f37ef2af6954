/*
 * Robolectric tests of interface sounds: a tool tap and a three-finger page gesture play their
 * sounds when sound is on, and play nothing when the "soundEnabled" preference is false. Before
 * each test the SoundManager and SaveManager singletons are cleared, leftover drawing folders are
 * deleted and the app is started. The four sound resources are then reported as loaded on the
 * shadow SoundPool, which records every resource played so the tests can query it.
 */
package com.ixnetix.sketches.uimenu.utils;

import android.content.Context;
import android.media.SoundPool;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.bribevel.sketches.lite.R;
import com.ixnetix.sketches.uimenu.AppStart;
import com.ixnetix.sketches.uimenu.UIMenu;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SoundsTest {

    private UIMenu menu;
    private ShadowSoundPool pool;

    /** Starts the app with a fresh sound manager whose four sounds have been loaded. */
    @Before
    public void start() {
        // Clearing both static instances makes them be built again for this test's activity.
        ReflectionHelpers.setStaticField(SoundManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(SaveManager.class, "mInstance", null);
        // drawings of an earlier test (the external files stay between tests, the prefs do not)
        File[] drawings = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "drawings").listFiles();
        // listFiles returns null when the drawings folder does not exist, so an empty array is
        // used instead.
        for (File drawing : drawings == null ? new File[0] : drawings) {
            // Files are deleted first because File.delete only removes an empty directory.
            for (File file : drawing.listFiles()) file.delete();
            drawing.delete();
        }
        menu = AppStart.start().get();
        // The pool is taken from SoundManager's private soundPool field.
        pool = shadowOf((SoundPool) ReflectionHelpers.getField(SoundManager.getInstance(menu), "soundPool"));
        for (int sound : new int[] {R.raw.clic03, R.raw.no01, R.raw.swipe02, R.raw.page_turn_ok_01}) {
            // The shadow pool loads nothing by itself, so each resource is reported here as loaded
            // successfully.
            pool.notifyResourceLoaded(sound, true);
        }
    }

    private void tapTool() {
        // Index 1 is the second tool. A stroke whose start and end are the same point acts as a
        // tap at (5, 5).
        View brush = menu.getTools()[1].getToolImage();
        AppStart.stroke(brush, new float[] {5, 5}, new float[] {5, 5});
        AppStart.idle(400);
    }

    /** Three fingers down on the drawing: a new page turns in. */
    private void threeFingers() {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[3];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[3];
        for (int i = 0; i < 3; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 300 + 60 * i;
            coords[i].y = 300;
        }
        long down = SystemClock.uptimeMillis();
        // The second and third events are POINTER_DOWN, with the new pointer's index shifted into
        // the action bits.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                MotionEvent.ACTION_POINTER_DOWN | (2 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)};
        for (int i = 0; i < 3; i++) {
            // Event i carries i + 1 pointers, and all three share the same down time.
            menu.getRoot().dispatchTouchEvent(MotionEvent.obtain(down, down, actions[i], i + 1, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        AppStart.idle(100);
    }

    @Test
    public void toolAndPageSoundsPlayWhenSoundIsOn() {
        tapTool();
        threeFingers();
        // clic03 is played for the tool tap and swipe02 for the page gesture.
        assertTrue(pool.wasResourcePlayed(R.raw.clic03));
        assertTrue(pool.wasResourcePlayed(R.raw.swipe02));
    }

    @Test
    public void soundsStaySilentWhenSoundIsOff() {
        // commit writes synchronously, so the setting is in place before the taps.
        menu.getSharedPreferences("permanent_settings", Context.MODE_PRIVATE).edit().putBoolean("soundEnabled", false).commit();
        tapTool();
        threeFingers();
        assertFalse(pool.wasResourcePlayed(R.raw.clic03));
        assertFalse(pool.wasResourcePlayed(R.raw.swipe02));
    }
}
