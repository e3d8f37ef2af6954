/*
 * Plays the click sound through the menu's SoundManager first, then lets
 * Dialogs.showColorPickerDialog build the picker with the menu as its host.
 */
package com.ixnetix.sketches.uimenu;

import android.view.View;

import com.ixnetix.sketches.uimenu.utils.Dialogs;
import com.ixnetix.sketches.uimenu.utils.SoundManager;

/**
 * Opens the colour picker.
 */
class ColorPickerClickListener implements View.OnClickListener {
    final UIMenu menu;

    ColorPickerClickListener(UIMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View view) {
        menu.mSoundManager.playSound(SoundManager.SOUND_CLICK);
        Dialogs.showColorPickerDialog(menu);
    }
}
