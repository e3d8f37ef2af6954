package com.ixnetix.sketches.uimenu;

import android.view.View;

/**
 * Writes a mail to the application's authors.
 */
public class MailClickListener implements View.OnClickListener {

	final InfoPanelActivity activity;

	public MailClickListener(InfoPanelActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.writeUsEmail();
	}
}
