/*
 * A RelativeLayout that lets a listener set from outside decide whether it takes touch events away
 * from its children. With no listener set it never intercepts, so its children receive every event
 * as usual.
 */
package com.bribevel.sketches.uimenu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class RelativeLayoutWithIntercept extends RelativeLayout {

	private RelativeInterceptListener	interceptListener;

	public RelativeLayoutWithIntercept(
			Context context ) {
		super(context);
	}

	public RelativeLayoutWithIntercept(
			Context context,
			AttributeSet attrs ) {
		super(context, attrs);
	}

	public RelativeLayoutWithIntercept(
			Context context,
			AttributeSet attrs,
			int defStyle ) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onInterceptTouchEvent(
			MotionEvent event ) {
		// Returning true makes Android send ACTION_CANCEL to the child and route the rest of the
		// gesture to this layout's own onTouchEvent.
		return interceptListener != null ? interceptListener.onInterceptTouch(event) : false;
	}

	public void setOnInterceptTouchListener(
			RelativeInterceptListener listener ) {
		interceptListener = listener;
	}
}
