package com.ixnetix.sketches.uimenu;

import android.view.View;

/**
 * Tells a friend about the application by mail, with no attachment.
 */
public class FriendClickListener implements View.OnClickListener {

	final InfoPanelActivity activity;

	public FriendClickListener(InfoPanelActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.onShareTellAFriend(null);
	}
}
