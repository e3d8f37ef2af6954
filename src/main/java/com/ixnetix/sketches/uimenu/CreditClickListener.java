/*
 * Builds an AlertDialog from the credits title and the dialog_credits layout; its one positive
 * button has a null listener, so tapping it only dismisses the dialog.
 */
package com.ixnetix.sketches.uimenu;

import android.app.AlertDialog;
import android.view.View;

import com.bribevel.sketches.lite.R;

/**
 * Shows the credits dialog.
 */
public class CreditClickListener implements View.OnClickListener {

	final InfoPanelActivity activity;

	public CreditClickListener(InfoPanelActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		new AlertDialog.Builder(activity)
				.setTitle(R.string.credits_title)
				.setView(R.layout.dialog_credits)
				.setPositiveButton(R.string.credits_ok, null)
				.show();
	}
}
