package com.ixnetix.sketches.uimenu;

import android.view.View;

import com.ixnetix.sketches.uimenu.utils.SoundManager;

/**
 * A tap on the brush of the advanced menu closes that menu.
 */
class AdvBrushClickListener implements View.OnClickListener {
    final UIMenu menu;

    AdvBrushClickListener(UIMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View view) {
        menu.mSoundManager.playSound(SoundManager.SOUND_CLICK);
        menu.closeAdvMenuWithAnim();
    }
}
