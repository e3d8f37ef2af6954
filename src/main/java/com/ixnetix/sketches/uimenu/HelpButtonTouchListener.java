/*
 * onClick runs on release after CanvasButtonTouchListener has played the click, and starts
 * InfoPanelActivity with extra_pref_to_sel set to Preferences.HELP and extra_display_only_pref set
 * to true.
 */
package com.ixnetix.sketches.uimenu;

import android.content.Intent;
import android.widget.ImageView;

import com.ixnetix.sketches.Preferences;

/**
 * Opens the info panel on its help page alone.
 */
class HelpButtonTouchListener extends CanvasButtonTouchListener {

    HelpButtonTouchListener(UIMenu menu, ImageView image) {
        super(menu, image);
    }

    @Override
    void onClick() {
        Intent intent = new Intent(menu, InfoPanelActivity.class);
        intent.putExtra("extra_pref_to_sel", Preferences.HELP);
        intent.putExtra("extra_display_only_pref", true);
        menu.startActivity(intent);
    }
}
