package com.ixnetix.sketches.uimenu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 
 * An extension of {@link RelativeLayout} that contains a listener for {@link OnInterceptTouchListener#onIntercept(MotionEvent)} calls. Useful for gesture detection,
 * e.g. when using {@link SimpleOnGestureListener}.
 *
 */
public class RelativeLayoutWithIntercept extends RelativeLayout {
	
	/**
	 * Asked about each touch event before the layout's children get it.
	 */
	public static interface OnInterceptTouchListener {
		/**
		 * Returns whether the event should be intercepted and not touch the relative layout. 
		 * @param e the event
		 * @return <code>true</code> to intercept
		 */
		public boolean onIntercept(MotionEvent e);
	}

	private OnInterceptTouchListener onInterceptTouchListener;
	
	public RelativeLayoutWithIntercept(Context context) {
		super(context);
	}

	public RelativeLayoutWithIntercept(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RelativeLayoutWithIntercept(Context context, AttributeSet attrs, int defStyle) {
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
