package com.ixnetix.sketches.uimenu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 
 * An extension of {@link LinearLayout} that contains a listener for {@link OnInterceptTouchListener#onIntercept(MotionEvent)} calls. Useful for gesture detection,
 * e.g. when using {@link SimpleOnGestureListener}.
 *
 */
public class LinearLayoutWithIntercept extends LinearLayout {
	
	/**
	 * Asked about each touch event before the layout's children get it.
	 */
	public interface OnInterceptTouchListener {
		/**
		 * Returns whether the event should be intercepted and not touch the linear layout. 
		 * @param e the event
		 * @return <code>true</code> to intercept
		 */
		public boolean onIntercept(MotionEvent e);
	}

	private OnInterceptTouchListener onInterceptTouchListener;

	public LinearLayoutWithIntercept(Context context) {
		super(context);
	}

	public LinearLayoutWithIntercept(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LinearLayoutWithIntercept(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * With no listener the layout never intercepts, so children get every event. If the listener
	 * returns true, the rest of the gesture goes to this layout's onTouchEvent and the children
	 * get ACTION_CANCEL.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (onInterceptTouchListener != null) {
			return onInterceptTouchListener.onIntercept(e);
		}
		return false;
	}

	/**
	 * Sets the intercept listener.
	 * @param onInterceptTouchListener the listener
	 */
	public void setOnInterceptTouchListener(OnInterceptTouchListener onInterceptTouchListener) {
		// Passing null restores the non-intercepting default.
		this.onInterceptTouchListener = onInterceptTouchListener;
	}
}
