/*
 * Opens the store page by sending a view intent whose address is the store URL constant followed
 * by the package constant; the system chooses the activity that handles it.
 */
package com.ixnetix.sketches.uimenu;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ixnetix.sketches.ApplicationConstants;

/**
 * Opens the application's page in the app store, to rate it.
 */
public class RateClickListener implements View.OnClickListener {

	final InfoPanelActivity activity;

	public RateClickListener(InfoPanelActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ApplicationConstants.AMAZON_APP_STORE_URL + ApplicationConstants.APP_PACKAGE)));
	}
}
