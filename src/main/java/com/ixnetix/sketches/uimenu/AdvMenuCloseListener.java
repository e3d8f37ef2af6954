package com.ixnetix.sketches.uimenu;

import android.animation.Animator;

import com.ixnetix.sketches.uimenu.utils.SimpleAnimatorListener;

/**
 * Once the advanced menu has closed, the tool it served shows its point menu again and the tool
 * menu takes touches again.
 */
class AdvMenuCloseListener extends SimpleAnimatorListener {
    final UIMenu menu;
    final int selectedTool;

    AdvMenuCloseListener(UIMenu menu, int selectedTool) {
        this.menu = menu;
        this.selectedTool = selectedTool;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        menu.tools[selectedTool - 1].reselect();
        menu.clearMenuState();
        menu.setToolsDisplayed(true);
    }
}
