/*
 * Layer 1 is always selectable; others need EXTRA_TOOLS_ENABLED or show the onboarding instead.
 * setSelected on layers 1 to 3 leaves only the clicked one true, e.g. layer 2 gives false, true,
 * false.
 */
package com.ixnetix.sketches.uimenu;

import android.view.View;

import com.ixnetix.sketches.Preferences;

/**
 * Selects a layer for drawing; layers 2 and 3 are extra tools.
 */
class LayerClickListener implements View.OnClickListener {
    final UIMenu menu;
    final int layerNumber;

    LayerClickListener(UIMenu menu, int layerNumber) {
        this.menu = menu;
        this.layerNumber = layerNumber;
    }

    @Override
    public void onClick(View view) {
        if (layerNumber > 1 && !Preferences.EXTRA_TOOLS_ENABLED) {
            menu.showIAPOnboarding();
            return;
        }
        for (int i = 1; i <= 3; i++) {
            menu.layers.get(i).setSelected(i == layerNumber);
        }
    }
}
