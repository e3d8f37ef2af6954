package com.ixnetix.sketches.uimenu;

import android.view.View;

import com.ixnetix.sketches.uimenu.utils.SoundManager;
import com.bribevel.sketches.lite.R;

/**
 * Turns the multiply mode of the selected tool on or off ("<tool>.multiply" in the temp prefs,
 * read by the surface).
 */
class MultiplyClickListener implements View.OnClickListener {
    final UIMenu menu;

    MultiplyClickListener(UIMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View view) {
        menu.mSoundManager.playSound(SoundManager.SOUND_CLICK);
        String key = menu.tempPrefs.getString("selectedToolName", "penpaint") + ".multiply";
        boolean multiply = !menu.tempPrefs.getBoolean(key, false);
        menu.tempPrefs.edit().putBoolean(key, multiply).commit();
        menu.multiplySelector.setImageResource(multiply ? R.drawable.multiply_on : R.drawable.multiply_off);
    }
}
