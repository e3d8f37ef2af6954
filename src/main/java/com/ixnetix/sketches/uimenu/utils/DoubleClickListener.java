package com.ixnetix.sketches.uimenu.utils;

import android.view.View;

/**
 * Click listener that tells single clicks from double clicks.
 */
public abstract class DoubleClickListener implements View.OnClickListener {

	// The time in which the second tap should be done in order to qualify as
	// a double click
	private static final long DOUBLE_CLICK_TIME_DELTA = 300;

	long lastClickTime = 0;

	@Override
	public void onClick(View v) {
		long clickTime = System.currentTimeMillis();
		// Two clicks less than 300 ms apart count as a double click. For example, clicks at 1000
		// ms and 1200 ms give onSingleClick and then onDoubleClick.
		if (clickTime - lastClickTime < DOUBLE_CLICK_TIME_DELTA) {
			onDoubleClick(v);
		} else {
			onSingleClick(v);
		}
		// Updated on every click, so a third quick click also counts as a double click.
		lastClickTime = clickTime;
	}


	public abstract void onSingleClick(View v);

	public abstract void onDoubleClick(View v);
}
