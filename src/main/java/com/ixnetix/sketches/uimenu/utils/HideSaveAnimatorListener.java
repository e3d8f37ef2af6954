/*
 * Finishes the fade-out started by SaveManager.hideSave: when the animation ends, it detaches the
 * overlay from its parent and then notifies the optional hidden-message listener. Cancelling does
 * nothing.
 */
package com.ixnetix.sketches.uimenu.utils;

import android.animation.Animator;
import android.view.ViewGroup;
import android.widget.ImageView;

class HideSaveAnimatorListener extends SimpleAnimatorListener{

	final SaveManager saveManager;
	final ImageView overlay;
	final SaveManager.OnMessageHiddenListener listener;
	
	HideSaveAnimatorListener(SaveManager manager, ImageView save, SaveManager.OnMessageHiddenListener listener){
		saveManager = manager;
		overlay = save;
		this.listener = listener;
	}
	
	@Override
	public void onAnimationCancel(Animator animation) {

	}

	@Override
	public void onAnimationEnd(Animator animation) {
		ViewGroup parent = (ViewGroup) overlay.getParent();
		if (parent != null) {
			parent.removeView(overlay);
		}
		
		
		// A null listener only skips the notification; the overlay is still removed first.
		if(listener != null)
			listener.onMessageHidden();
	}

}
