/*
 * Click handler for the third size point of the Eraser's point menu. The five point listeners all
 * read and replace the Eraser's selectedPointState array. A tap first hands the previously
 * selected point back its unselected image and listener. It then saves this point with row 2 of
 * pointIds, sets the brush point number to 2, shows the selected image and moves the tool image
 * and menu back to their unselected x positions.
 */
package com.ixnetix.sketches.uimenu.widget.tools;

import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixnetix.sketches.uimenu.utils.SoundManager;
import com.bribevel.sketches.lite.R;

class PointThreeClickListener implements View.OnClickListener {
    final Eraser eraser;
    final ImageView pointView;
    final LinearLayout pointLayout;

    PointThreeClickListener(final Eraser eraser, final ImageView pointView, final LinearLayout pointLayout) {
        this.eraser = eraser;
        this.pointView = pointView;
        this.pointLayout = pointLayout;
    }

    @Override
    public void onClick(final View v) {
        eraser.soundManager.playSound(SoundManager.SOUND_CLICK);

        ((ImageView) eraser.selectedPointState[0])
                .setImageResource((Integer) eraser.selectedPointState[2]);
        ((View) eraser.selectedPointState[0])
                .setOnClickListener((View.OnClickListener) eraser.selectedPointState[1]);

        // These slots are written only after the restore above has read their old contents.
        eraser.selectedPointState[0] = pointView;
        eraser.selectedPointState[1] = this;
        eraser.selectedPointState[2] = eraser.pointIds[2][0];
        eraser.setBrushSelectedPointNumber(2);

        // Without its listener, tapping the chosen point again does nothing until another point
        // restores it.
        pointView.setOnClickListener(null);
        pointView.setImageResource(eraser.pointIds[2][1]);
        pointLayout.invalidate();

        ObjectAnimator.ofFloat(eraser.toolImage,
                "X", eraser.toolImage.getX(),
                eraser.context.getResources()
                        .getDimensionPixelSize(R.dimen.brush_unselected_x))
                .setDuration(eraser.context.getResources()
                        .getInteger(R.integer.brush_duration))
                .start();

        ObjectAnimator.ofFloat(eraser.toolMenu,
                "X", eraser.toolMenu.getX(),
                eraser.context.getResources().getDimensionPixelSize(R.dimen.brush_pointmenu_marginLeft))
                .setDuration(eraser.context.getResources()
                        .getInteger(R.integer.brush_pointMenu_unselect_duration))
                .start();

        // UNSELECTED makes the next single click on the eraser button call reselect in
        // EraserDoubleClickListener.
        eraser.setToolState(Tool.ToolState.UNSELECTED);
    }
}
