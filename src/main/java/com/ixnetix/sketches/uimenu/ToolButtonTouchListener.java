/*
 * Reuses the canvas button's press handling from its superclass and supplies only the onClick
 * hook, which calls showToolMenu.
 */
package com.ixnetix.sketches.uimenu;

import android.widget.ImageView;

/**
 * Brings the hidden tool menu back.
 */
class ToolButtonTouchListener extends CanvasButtonTouchListener {

    ToolButtonTouchListener(UIMenu menu, ImageView image) {
        super(menu, image);
    }

    @Override
    void onClick() {
        menu.showToolMenu();
    }
}
