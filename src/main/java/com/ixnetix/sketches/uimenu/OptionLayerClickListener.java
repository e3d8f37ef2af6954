/*
 * Routes a tap on a layer's options button by its layer number: the first layer gets an erase
 * confirmation over the layer view. Any other layer opens the purchase onboarding while the static
 * extra-tools flag is off, and the layer dialog once it is on.
 */
package com.ixnetix.sketches.uimenu;

import android.view.View;

import com.ixnetix.sketches.Preferences;
import com.ixnetix.sketches.uimenu.widget.LayerDialogFragment;

/**
 * Options of a layer: layer 1 can be erased; layers 2 and 3, extra tools, open the layer dialog
 * (multiply, merge down, hide).
 */
class OptionLayerClickListener implements View.OnClickListener {
    final UIMenu menu;
    final int layerNumber;

    OptionLayerClickListener(UIMenu menu, int layerNumber) {
        this.menu = menu;
        this.layerNumber = layerNumber;
    }

    @Override
    public void onClick(View view) {
        if (layerNumber == 1) {
            EraseLayerDialog dialog = new EraseLayerDialog(menu);
            dialog.init(menu.layerView);
            dialog.show(menu.getFragmentManager(), "eraseLayer");
        } else if (!Preferences.EXTRA_TOOLS_ENABLED) {
            menu.showIAPOnboarding();
        } else {
            LayerDialogFragment dialog = new LayerDialogFragment();
            // The layers collection is looked up with the layer number itself, so layer 2 is
            // get(2).
            dialog.init(menu, menu.layers.get(layerNumber), menu.layerView);
            dialog.show(menu.getFragmentManager(), "layerDialog");
        }
    }
}
