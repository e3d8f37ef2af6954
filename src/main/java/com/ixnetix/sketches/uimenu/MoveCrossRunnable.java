/*
 * Shows a move-cross image centred in the menu's root view at half opacity and fades it out. When
 * the fade ends or is cancelled, the image is removed from the view tree. Once the fade starts,
 * the runnable clears the menu's crossHandler.
 */
package com.ixnetix.sketches.uimenu;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixnetix.sketches.uimenu.utils.SimpleAnimatorListener;
import com.bribevel.sketches.lite.R;

class MoveCrossRunnable implements Runnable {
    final SurfaceSpecialGestureListener listener;

    MoveCrossRunnable(SurfaceSpecialGestureListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {

        final ImageView moveCross = new ImageView(listener.menu);
        moveCross.setImageResource(R.drawable.move_cross);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        moveCross.setLayoutParams(layoutParams);
        // Added before the animator is built, so the view exists when the fade starts.
        listener.menu.root.addView(moveCross);

        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(moveCross, "alpha", 0.5f, 0f).setDuration(listener.menu.getResources().getInteger(R.integer.move_cross_hide_duration));
        // Set explicitly so the first frame matches the animator's 0.5 start value.
        moveCross.setAlpha(0.5f);
        fadeOut.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Both the end and the cancel paths remove the view, so the cross never remains on
                // screen.
                if (listener.menu.debugLog) Log.d("UIMenu", "move cross msg fade out ended");
                listener.menu.root.removeView(moveCross);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // On a repeat, the image returns to half opacity before fading again.
                moveCross.setAlpha(0.5f); //reset the move cross to half visible
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (listener.menu.debugLog) Log.d("UIMenu", "move cross msg fade out ended");
                listener.menu.root.removeView(moveCross);
            }
        });


        fadeOut.start();
        // Cleared as soon as the fade is started, not when it finishes.
        listener.menu.crossHandler = null;
    }
}
