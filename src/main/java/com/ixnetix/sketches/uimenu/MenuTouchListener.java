package com.ixnetix.sketches.uimenu;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pressed look of the selectable menu rows (preferences, help): the arrow tint while a finger is
 * down. The click itself goes on to the row's click listener.
 */
public class MenuTouchListener implements View.OnTouchListener {

	final InfoPanelActivity activity;

	public MenuTouchListener(InfoPanelActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				activity.setArrowTint((ViewGroup) view, true);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				activity.setArrowTint((ViewGroup) view, false);
				break;
		}
		return false;
	}
}
