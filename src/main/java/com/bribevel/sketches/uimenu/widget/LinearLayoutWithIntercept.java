/*
 * A LinearLayout that lets a listener set from outside decide whether it takes touch events away
 * from its children. With no listener set it never intercepts, so its children receive every event
 * as usual.
 */
package com.bribevel.sketches.uimenu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class LinearLayoutWithIntercept extends LinearLayout {

	private LinearInterceptListener	interceptListener;

	public LinearLayoutWithIntercept(
			Context context ) {
		super(context);
	}

	public LinearLayoutWithIntercept(
			Context context,
			AttributeSet attrs ) {
		super(context, attrs);
	}

	public LinearLayoutWithIntercept(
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
			LinearInterceptListener listener ) {
		interceptListener = listener;
	}

}
