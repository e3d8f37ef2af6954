package com.ixnetix.sketches.uimenu.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixnetix.sketches.Preferences;
import com.ixnetix.sketches.uimenu.widget.tools.Brush;
import com.bribevel.sketches.lite.R;

/**
 * 
 * A vertically aligned seekbar whose value is stored in the settings of the selected tool tip.
 *
 */
public class VerticalSeekBar extends RelativeLayout {
	
	/**
	 * Enum representing the property controlled by the seekbar.
	 *
	 */
	public enum SeekBarType {
		OPACITY,
		SIZE;
	}

	ImageView mThumb;
	/**
	 * Kept in 0..100. Touch sets 100 at the top and 0 at the bottom.
	 */
	int progressValue;
	
	private SeekBarType seekBarType;
	private Brush associatedBrush;
	
	public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public VerticalSeekBar(Context context) {
		super(context);
		init();
	}

	/**
	 * The thumb is centred horizontally. Only its Y is ever changed.
	 */
	private void init() {
		mThumb = new ImageView(getContext());
		mThumb.setImageResource(R.drawable.button_pro_size_transparence_h);
		RelativeLayout.LayoutParams thumbLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		thumbLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		addView(mThumb, thumbLayoutParams);

		setOnTouchListener(new MyTouchListener(this));
	}

	@Override
	protected void onDraw(Canvas c) {
		super.onDraw(c);
		float newY = (100 - progressValue) *(getHeight() - mThumb.getHeight()) / 100f;
		mThumb.setY(newY);
	}

	/**
	 * Gets the progress value of this seekbar.
	 * @return the progress value
	 */
	public int getProgressValue() {
		return progressValue;
	}

	/**
	 * Sets the progress value of this seekbar.
	 * @param progressValue the new progress value to be set
	 */
	public void setProgressValue(int progressValue) {
		// Out-of-range values are clamped, so -5 becomes 0 and 150 becomes 100.
		if (progressValue < 0) {
			progressValue = 0;
		} else if (progressValue > 100) {
			progressValue = 100;
		}
		this.progressValue = progressValue;
		// Before layout the height is 0, so only the value is stored. Example: height 300, thumb
		// 40, value 25 gives y = 75 * 260 / 100 = 195.
		if (this.getHeight() != 0) {
			float newY = (100 - this.progressValue) *(this.getHeight() - mThumb.getHeight()) / 100f;
			mThumb.setY(newY);
		}
	}

	static final class MyTouchListener implements OnTouchListener {

		final VerticalSeekBar seekBar;
		
		MyTouchListener(VerticalSeekBar seekBar) {
			this.seekBar = seekBar;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Within half a thumb of the top pins the value to 100, within half a thumb of the
			// bottom pins it to 0, and positions between map linearly. Example: height 300, thumb
			// 40, touch at 150 gives thumb y 130 and progress 100 - round(130 * 100 / 260) = 50.
			// The half-thumb uses integer division.
			if (event.getY() < seekBar.mThumb.getHeight() / 2) {
				seekBar.mThumb.setY(0);
				seekBar.progressValue = 100;
			} else if (event.getY() >= seekBar.mThumb.getHeight() / 2 && event.getY() <= seekBar.getHeight() - seekBar.mThumb.getHeight() / 2) {
				seekBar.mThumb.setY(event.getY() - seekBar.mThumb.getHeight() / 2);
				seekBar.progressValue = 100 - Math.round((event.getY() - seekBar.mThumb.getHeight() / 2) * 100f / (seekBar.getHeight() - seekBar.mThumb.getHeight()));
			} else if (event.getY() > seekBar.getHeight() - seekBar.mThumb.getHeight() / 2) {
				seekBar.mThumb.setY(seekBar.getHeight() - seekBar.mThumb.getHeight());
				seekBar.progressValue = 0;
			}
			
			// Every touch event stores the value under "<tool>.tip<n>.opacity" or ".size", with
			// tip 1 as the default. setSeekBarType must have been called first. commit() writes
			// synchronously.
			SharedPreferences preferences = seekBar.getContext().getSharedPreferences("temp_settings", Context.MODE_PRIVATE);
			String selectedToolName = preferences.getString("selectedToolName", null);
			int selectedTip = preferences.getInt(selectedToolName + ".selectedTip", Preferences.SUB_SELECTED_TIP_DEFAULT);
			preferences.edit().putInt(selectedToolName + ".tip" + selectedTip + "." + seekBar.getSeekBarType().name().toLowerCase(), seekBar.progressValue).commit();
			
			// Consuming the event keeps move events arriving for the whole drag.
			return true;
		}
	}

	/**
	 * Gets the type of this seekbar.
	 * @return the type
	 */
	public SeekBarType getSeekBarType() {
		return seekBarType;
	}

	/**
	 * Sets the type of this seekbar.
	 * @param seekBarType the new type to be set
	 */
	public void setSeekBarType(SeekBarType seekBarType) {
		this.seekBarType = seekBarType;
	}

	/**
	 * Gets the brush to which this seekbar is associated.
	 * @return the brush
	 */
	public Brush getAssociatedBrush() {
		return associatedBrush;
	}

	/**
	 * Sets the brush to which this seekbar is associated
	 * @param associatedBrush the brush
	 */
	public void setAssociatedBrush(Brush associatedBrush) {
		this.associatedBrush = associatedBrush;
	}
}
