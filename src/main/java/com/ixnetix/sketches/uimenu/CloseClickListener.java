/*
 * Hands a click to InfoPanelActivity.onBackRequested, passing null as its argument.
 */
package com.ixnetix.sketches.uimenu;

import android.view.View;

/**
 * Closes the info panel.
 */
public class CloseClickListener implements View.OnClickListener {

	final InfoPanelActivity activity;

	public CloseClickListener(InfoPanelActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.onBackRequested(null);
	}
}
