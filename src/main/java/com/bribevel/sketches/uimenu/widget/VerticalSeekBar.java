/*
 * A RelativeLayout that works as a vertical slider: a horizontally centered thumb image is placed
 * by a progress value from 0 to 100, with 100 at the top and 0 at the bottom. Touches go to a
 * SeekBarTouchListener that is given this view. The bar also carries a type and a brush tool,
 * which other code can set and read.
 */
package com.bribevel.sketches.uimenu.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bribevel.sketches.lite.R;
import com.bribevel.sketches.uimenu.widget.brush.MultiSizeBrushTool;

public class VerticalSeekBar extends RelativeLayout {

	int						progress;
	ImageView				thumb;
	private SeekBarType		seekBarType;
	private MultiSizeBrushTool	associatedBrush;

	public VerticalSeekBar(
			Context context ) {
		super(context);
		initViews();
	}

	public VerticalSeekBar(
			Context context,
			AttributeSet attrs ) {
		super(context, attrs);
		initViews();
	}

	public VerticalSeekBar(
			Context context,
			AttributeSet attrs,
			int defStyleAttr ) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	private void initViews() {
		thumb = new ImageView(getContext());
		thumb.setImageResource(R.drawable.button_pro_size_transparence_h);

		LayoutParams thumbParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		thumbParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

		addView(thumb, thumbParams);
		// The listener is given the view itself, so it can read and change progress through the
		// public methods.
		setOnTouchListener(new SeekBarTouchListener(this));
	}

	public MultiSizeBrushTool getAssociatedBrush() {
		return associatedBrush;
	}

	public int getProgressValue() {
		return progress;
	}

	public SeekBarType getSeekBarType() {
		return seekBarType;
	}

	@Override
	protected void onDraw(
			Canvas canvas ) {
		super.onDraw(canvas);
		// The thumb's top is (100 - progress) percent of the free track height. For example,
		// height 300, thumb 60 and progress 25 give 75 * 240 / 100 = 180.
		float thumbPos = (100 - progress) * (getHeight() - thumb.getHeight()) / 100f;
		thumb.setY(thumbPos);
	}

	public void setAssociatedBrush(
			MultiSizeBrushTool associatedBrush ) {
		this.associatedBrush = associatedBrush;
	}

	public void setProgressValue(
			int value ) {
		// Out-of-range values are clamped, so -5 is stored as 0 and 130 as 100.
		if( value < 0 ) value = 0;
		else if( value > 100 ) value = 100;
		progress = value;
		// Before layout the height is still 0, so the thumb is left where it is and onDraw places
		// it later.
		if( getHeight() != 0 ) {
			float thumbPos = (100 - progress) * (getHeight() - thumb.getHeight()) / 100f;
			thumb.setY(thumbPos);
		}
	}

	public void setSeekBarType(
			SeekBarType seekBarType ) {
		this.seekBarType = seekBarType;
	}
}
