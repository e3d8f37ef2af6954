/*
 * Opens ApplicationConstants.FACEBOOK_URL with an ACTION_VIEW intent, so whichever installed app
 * handles that link shows it; with no handler, startActivity throws ActivityNotFoundException.
 */
package com.ixnetix.sketches.uimenu;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ixnetix.sketches.ApplicationConstants;

/**
 * Opens the application's Facebook page.
 */
public class FacebookClickListener implements View.OnClickListener {

	final InfoPanelActivity activity;

	public FacebookClickListener(InfoPanelActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ApplicationConstants.FACEBOOK_URL)));
	}
}
