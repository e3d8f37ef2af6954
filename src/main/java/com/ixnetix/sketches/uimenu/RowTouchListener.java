package com.ixnetix.sketches.uimenu;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pressed look of the action rows (restore, rate, friend, facebook, mail, website, credit): the
 * icon tint while a finger is down. The click itself goes on to the row's click listener.
 */
public class RowTouchListener implements View.OnTouchListener {

	final InfoPanelActivity activity;

	public RowTouchListener(InfoPanelActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				activity.setIconTint((ViewGroup) view, true);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				activity.setIconTint((ViewGroup) view, false);
				break;
		}
		return false;
	}
}
