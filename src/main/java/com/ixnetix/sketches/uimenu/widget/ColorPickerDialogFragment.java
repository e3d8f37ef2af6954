package com.ixnetix.sketches.uimenu.widget;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import com.ixnetix.sketches.uimenu.UIMenu;
import com.ixnetix.sketches.uimenu.widget.tools.ColorBar;
import com.ixnetix.sketches.uimenu.widget.tools.Tool;
import com.bribevel.sketches.lite.R;

/**
 * Chooses the brush colour: the hue on the wheel (picker), saturation and lightness on the two
 * seek bars (-100 to 100, shown as 0 to 200). OK stores them in the permanent prefs "color",
 * "colorSaturation" and "colorLuminosity"; the DrawingSurface listening to those prefs passes the
 * colour to the renderer (SetBrushColor). With the argument "removeFromColors" set, closing the
 * dialog also takes the colour bar down.
 */
public class ColorPickerDialogFragment extends DialogFragment {

	private static final int ADJUSTMENT_RANGE = 100;

	boolean removeFromColors;

	public ColorPickerDialogFragment() {}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		removeFromColors = getArguments() != null && getArguments().getBoolean("removeFromColors", false);
		final SharedPreferences permPrefs = getActivity().getSharedPreferences("permanent_settings", Context.MODE_PRIVATE);

		final Dialog d = new Dialog(getActivity(), R.style.Dialog_No_Border);
		View customView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_colorpicker, null, false);

		final ColorPicker picker = (ColorPicker) customView.findViewById(R.id.picker);
		final SeekBar saturation = (SeekBar) customView.findViewById(R.id.seekBar_saturation);
		final SeekBar lightness = (SeekBar) customView.findViewById(R.id.seekBar_lightness);

		int color = permPrefs.getInt("color", Color.RED);
		picker.setColor(color);
		picker.setNewCenterColor(color);
		picker.setOldCenterColor(color);
		saturation.setMax(2 * ADJUSTMENT_RANGE);
		saturation.setProgress(permPrefs.getInt("colorSaturation", 0) + ADJUSTMENT_RANGE);
		lightness.setMax(2 * ADJUSTMENT_RANGE);
		lightness.setProgress(permPrefs.getInt("colorLuminosity", 0) + ADJUSTMENT_RANGE);

		customView.findViewById(R.id.textView_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				permPrefs.edit()
						.putInt("color", picker.getColor())
						.putInt("colorSaturation", saturation.getProgress() - ADJUSTMENT_RANGE)
						.putInt("colorLuminosity", lightness.getProgress() - ADJUSTMENT_RANGE)
						.commit();
				dismiss();
			}
		});
		customView.findViewById(R.id.textView_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		d.setContentView(customView);
		d.setCanceledOnTouchOutside(true);
		return d;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		UIMenu uiMenu = UIMenu.getUiMenu();
		if (removeFromColors && uiMenu != null) {
			for (Tool tool : uiMenu.getTools()) {
				if (tool instanceof ColorBar && tool.getToolState() == Tool.ToolState.SELECTED) {
					tool.deselectTool();
				}
			}
		}
	}
}
