/*
 * On release the button checks Preferences.EXTRA_TOOLS_ENABLED, then builds the layer view with
 * createLayerView and animates its X from the surface's right edge inward by layerView_width.
 */
package com.ixnetix.sketches.uimenu;

import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.ImageView;

import com.ixnetix.sketches.Preferences;
import com.bribevel.sketches.lite.R;

/**
 * Slides the layer panel in from the right edge; without the extra tools it offers them instead.
 */
class LayerButtonTouchListener extends CanvasButtonTouchListener {

    LayerButtonTouchListener(UIMenu menu, ImageView image) {
        super(menu, image);
    }

    @Override
    void onClick() {
        if (!Preferences.EXTRA_TOOLS_ENABLED) {
            menu.showIAPOnboarding();
        } else if (!menu.layerViewDisplayed) {
            menu.createLayerView();
            // X runs from the surface width to that width minus layerView_width: a 1080 px surface
            // and 300 px width give 1080 to 780.
            ObjectAnimator.ofFloat(menu.layerView, "X", menu.surface.getWidth(),
                    menu.surface.getWidth() - menu.getResources().getDimensionPixelSize(R.dimen.layerView_width))
                    .setDuration(menu.getResources().getInteger(R.integer.layerView_show_duration)).start();
            // A tap while layerViewDisplayed is set does nothing; the button hides once the slide
            // starts.
            image.setVisibility(View.INVISIBLE);
        }
    }
}
