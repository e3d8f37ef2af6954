/*
 * A WebView that feeds touch events from the pointer with id 0 through a GestureDetector, whose
 * listener is given this view. While doubleTapPending is set and the last tap is still within the
 * system double-tap timeout, events are consumed and never reach WebView's own handling. Events
 * from any other pointer are always consumed.
 */
package com.bribevel.sketches.uimenu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.webkit.WebView;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class WebViewWithoutZoom extends WebView {
	/**
	 * Both fields are package-private and atomic. This class only reads lastTapTime and only ever
	 * clears doubleTapPending, so setting them is left to other code holding this view.
	 */
	AtomicBoolean						doubleTapPending	= new AtomicBoolean(false);
	AtomicLong							lastTapTime			= new AtomicLong(0);
	private GestureDetector				gestureDetector;

	public WebViewWithoutZoom(
			Context context ) {
		super(context);
		gestureDetector = new GestureDetector(context, new DoubleTapGestureListener(this));
	}

	public WebViewWithoutZoom(
			Context context,
			AttributeSet attrs ) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new DoubleTapGestureListener(this));
	}

	public WebViewWithoutZoom(
			Context context,
			AttributeSet attrs,
			int defStyle ) {
		super(context, attrs, defStyle);
		gestureDetector = new GestureDetector(context, new DoubleTapGestureListener(this));
	}

	public WebViewWithoutZoom(
			Context context,
			AttributeSet attrs,
			int defStyle,
			boolean privateBrowsing ) {
		super(context, attrs, defStyle, privateBrowsing);
		gestureDetector = new GestureDetector(context, new DoubleTapGestureListener(this));
	}

	@Override
	public boolean onTouchEvent(
			MotionEvent event ) {
		// The pointer index is taken from the action's pointer bits. Only events whose acting
		// pointer has id 0 go further, so a second finger never reaches the WebView.
		if( event.getPointerId((event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT) == 0 ) {
			gestureDetector.onTouchEvent(event);
			if( doubleTapPending.get() ) {
				// For example, with a 300 ms timeout, a tap 200 ms ago means the event is
				// consumed. A tap 400 ms ago clears the flag and the event passes on.
				if( (System.currentTimeMillis() - lastTapTime.get()) <= ViewConfiguration.getDoubleTapTimeout() ) return true;
				else doubleTapPending.set(false);
			}
			return super.onTouchEvent(event);
		}
		else {
			return true;
		}
	}
}
