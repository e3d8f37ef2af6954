package com.ixnetix.sketches.uimenu;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.bribevel.sketches.lite.R;

/**
 * Pressed look of an image button: the pressed tint while a finger is down. The click itself goes
 * on to the button's click listener.
 */
public class ButtonTouchListener implements View.OnTouchListener {

	final InfoPanelActivity activity;
	final ImageView button;

	public ButtonTouchListener(InfoPanelActivity activity, ImageView button) {
		this.activity = activity;
		this.button = button;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				button.setColorFilter(activity.getResources().getColor(R.color.infoPanel_icon_pressed));
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				button.setColorFilter(null);
				break;
		}
		return false;
	}
}
