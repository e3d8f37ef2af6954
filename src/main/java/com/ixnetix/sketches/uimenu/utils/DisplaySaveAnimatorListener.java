/*
 * Removes the save overlay image from its parent once the fade-out started by
 * SaveManager.displaySave ends; the start, repeat and cancel callbacks do nothing.
 */
package com.ixnetix.sketches.uimenu.utils;

import android.animation.Animator;
import android.view.ViewGroup;
import android.widget.ImageView;

class DisplaySaveAnimatorListener implements Animator.AnimatorListener{

	final SaveManager saveManager;
	final ImageView overlay;
	
	DisplaySaveAnimatorListener(SaveManager manager, ImageView save){
		saveManager = manager;
		overlay = save;
	}
	
	@Override
	public void onAnimationCancel(Animator animation) {

	}

	@Override
	public void onAnimationEnd(Animator animation) {
		ViewGroup parent = (ViewGroup) overlay.getParent();
		// The overlay may already be detached, so removal is skipped when it has no parent.
		if (parent != null) {
			parent.removeView(overlay);
		} 
	}

	@Override
	public void onAnimationRepeat(Animator animation) {

	}

	@Override
	public void onAnimationStart(Animator animation) {

	}
	
}
