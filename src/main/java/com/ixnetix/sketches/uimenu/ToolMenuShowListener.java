package com.ixnetix.sketches.uimenu;

import android.animation.Animator;

import com.ixnetix.sketches.uimenu.utils.SimpleAnimatorListener;
import com.ixnetix.sketches.uimenu.widget.tools.Tool;

/**
 * Once the tool menu has slid in, the selected tool shows again in its unselected position.
 */
class ToolMenuShowListener extends SimpleAnimatorListener {
    final UIMenu menu;
    final Tool tool;

    ToolMenuShowListener(UIMenu menu, Tool tool) {
        this.menu = menu;
        this.tool = tool;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (tool.getToolState() != Tool.ToolState.NOT_SELECTED) {
            tool.unselect();
        }
    }
}
