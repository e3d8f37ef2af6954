/*
 * Shows the save overlay over the root view and schedules itself again through launchSaveMsgs, so
 * the message repeats every SAVE_MSG_DELAY; once the view is null or not shown, the chain stops.
 */
package com.ixnetix.sketches.uimenu.utils;

import android.view.View;

/**
 * Runnable displaying the message.
 *
 */
class ShowSaveRunnable implements Runnable {

	final SaveManager saveManager;
	final View anchorView;
	
	ShowSaveRunnable(SaveManager manager, View rootView){
		saveManager = manager;
		anchorView = rootView;
	}
	
	@Override
	public void run() {
		if (anchorView != null && anchorView.isShown()) {
			saveManager.displaySave(anchorView);
			saveManager.msgHandler.removeCallbacksAndMessages(this);
			saveManager.launchSaveMsgs(anchorView);
		}
	}
}
