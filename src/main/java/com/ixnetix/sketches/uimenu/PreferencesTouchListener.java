package com.ixnetix.sketches.uimenu;

import android.view.View;

import com.bribevel.sketches.lite.R;
import com.ixnetix.sketches.Preferences;
import com.ixnetix.sketches.uimenu.iap.IapManager;

/**
 * Click on a menu item: preferences and help select their row and show their fragment; restore
 * asks the store for the purchases made.
 */
public class PreferencesTouchListener implements View.OnClickListener {

	final InfoPanelActivity activity;

	public PreferencesTouchListener(InfoPanelActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		int row;
		if (view.getId() == R.id.IP_ll_preferences)
			row = Preferences.PREFERENCES;
		else if (view.getId() == R.id.IP_ll_help)
			row = Preferences.HELP;
		else {
			IapManager.getInstance(activity.getApplicationContext()).getPurchases();
			return;
		}
		if (view.isSelected())
			return;
		if (activity.menuObservable != null)
			activity.menuObservable.select(row);
		activity.showFragment(row, R.id.IP_ll_fragmentContainer);
	}
}
