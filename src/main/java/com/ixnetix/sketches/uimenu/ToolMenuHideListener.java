package com.ixnetix.sketches.uimenu;

import android.animation.Animator;

import com.ixnetix.sketches.uimenu.utils.SimpleAnimatorListener;
import com.ixnetix.sketches.uimenu.widget.tools.Tool;

/**
 * Once the tool menu has slid out, a selected tool closes its point menu.
 */
class ToolMenuHideListener extends SimpleAnimatorListener {
    final UIMenu menu;
    final Tool tool;

    ToolMenuHideListener(UIMenu menu, Tool tool) {
        this.menu = menu;
        this.tool = tool;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (tool.getToolState() == Tool.ToolState.SELECTED) {
            tool.unselect();
        }
    }
}
