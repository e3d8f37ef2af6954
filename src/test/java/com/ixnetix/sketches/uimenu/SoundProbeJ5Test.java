package com.ixnetix.sketches.uimenu;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SoundProbeJ5Test {
    static void dump(View v, String ind) {
        int[] loc = new int[2]; v.getLocationOnScreen(loc);
        String name = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "-";
        System.out.println("PROBE " + ind + name + " " + v.getClass().getSimpleName() + " at " + loc[0] + "," + loc[1] + " " + v.getWidth() + "x" + v.getHeight() + " vis " + v.getVisibility() + " touch " + (v.hasOnClickListeners()));
        if (v instanceof ViewGroup && ind.length() < 8) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }
    @Test
    public void probe() {
        UIMenu m = AppStart.start().get();
        AppStart.idle(2000);
        dump(m.root, "");
        m.debugLog = true;
        ShadowLog.stream = System.out;
        System.out.println("PROBE blocking " + m.surface.isBlockingInteractions() + " tools " + m.toolsDisplayed);
        AppStart.stroke(m.root, new float[] {160, 100}, new float[] {190, 100}, new float[] {220, 100}, new float[] {250, 100});
        AppStart.idle(500);
        ShadowLog.stream = null;
    }
}
