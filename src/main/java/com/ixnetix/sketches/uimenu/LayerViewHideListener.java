package com.ixnetix.sketches.uimenu;

import android.animation.Animator;
import android.view.View;

import com.ixnetix.sketches.uimenu.utils.SimpleAnimatorListener;

/**
 * Removes the layer panel once it has slid off screen; the next opening builds a new one.
 */
class LayerViewHideListener extends SimpleAnimatorListener {
    final UIMenu menu;
    final View layerView;

    LayerViewHideListener(UIMenu menu) {
        this.menu = menu;
        this.layerView = menu.layerView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        menu.root.removeView(layerView);
        if (menu.layerView == layerView) {
            menu.layerView = null;
        }
    }
}
