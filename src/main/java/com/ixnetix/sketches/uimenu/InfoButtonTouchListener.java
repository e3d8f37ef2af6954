/*
 * Called on release after the click sound, onClick starts InfoPanelActivity with a plain intent
 * carrying no extras.
 */
package com.ixnetix.sketches.uimenu;

import android.content.Intent;
import android.widget.ImageView;

/**
 * Opens the info panel.
 */
class InfoButtonTouchListener extends CanvasButtonTouchListener {

    InfoButtonTouchListener(UIMenu menu, ImageView image) {
        super(menu, image);
    }

    @Override
    void onClick() {
        menu.startActivity(new Intent(menu, InfoPanelActivity.class));
    }
}
