/*
 * Inflates the preferences layout and ties each of its two switches to a boolean in the permanent
 * shared preferences. A switch starts at the stored value, or at its default when none is stored,
 * and each toggle writes the new value back at once. The fragment keeps no copy of the settings.
 */
package com.ixnetix.sketches.uimenu;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.bribevel.sketches.lite.R;
import com.ixnetix.sketches.ApplicationConstants;
import com.ixnetix.sketches.Preferences;

/**
 * The preferences of the info panel (row 1): the switches of undo / redo and of the UI sounds,
 * kept in the permanent preferences that UndoManager, UIMenu and SoundManager follow.
 */
public class ProductInfoFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_infopanel_preferences, container, false);
		SharedPreferences permanentSettings = getActivity().getSharedPreferences(ApplicationConstants.PERMANENT_PREFERENCES, Context.MODE_PRIVATE);

		bindSwitch((CompoundButton) view.findViewById(R.id.IP_switch_undoredo), permanentSettings, Preferences.UNDO_REDO_ENABLED, Preferences.UNDO_REDO_ENABLED_DEFAULT);
		bindSwitch((CompoundButton) view.findViewById(R.id.IP_switch_uisounds), permanentSettings, Preferences.SOUND_ENABLED, Preferences.SOUND_ENABLED_DEFAULT);
		return view;
	}

	private void bindSwitch(CompoundButton button, final SharedPreferences settings, final String key, boolean defaultValue) {
		// The checked state is set before the listener is attached, so the initial value is not
		// written back.
		button.setChecked(settings.getBoolean(key, defaultValue));
		button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				// The listener captures settings and key, so each switch writes only its own key;
				// commit writes synchronously before the callback returns.
				settings.edit().putBoolean(key, checked).commit();
			}
		});
	}
}
