/*
 * Hosts a WebView that keeps double taps and extra-finger gestures away from the page. Each touch
 * event is checked on pointer: events whose action pointer is not pointer 0 are consumed. The rest
 * go to a GestureDetector, whose listener sets a shared flag and timestamp on a double tap.
 * onTouchEvent then uses that flag to swallow events for the double-tap timeout before handing
 * anything to WebView.
 */
package com.ixnetix.sketches.uimenu.widget;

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
	 * Set by the listener on a double tap and cleared in onTouchEvent once the timeout has run
	 * out; mPreventActionTime holds the latest double-tap time in milliseconds.
	 */
	AtomicBoolean mPreventAction = new AtomicBoolean(false);
	AtomicLong mPreventActionTime = new AtomicLong(0);

	private GestureDetector gestureDetector;

	public WebViewWithoutZoom(Context context) {
		super(context);

		gestureDetector = new GestureDetector(context, new GestureListener(this));
	}

	public WebViewWithoutZoom(Context context, AttributeSet attrs) {
		super(context, attrs);

		gestureDetector = new GestureDetector(context, new GestureListener(this));
	}

	public WebViewWithoutZoom(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		gestureDetector = new GestureDetector(context, new GestureListener(this));
	}

	public WebViewWithoutZoom(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
		super(context, attrs, defStyle, privateBrowsing);

		gestureDetector = new GestureDetector(context, new GestureListener(this));
	}

	/*
	 * Events of pointers other than the first are consumed. After a double
	 * tap, touch events are swallowed until the double tap timeout has
	 * passed, so the web view never sees the double tap.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Gets the pointer index carried in the action bits: when a second finger goes down at
		// index 1 this gives 1. For moves the bits are 0, so index 0 is checked.
		final int pointerId = (event.getAction()
				& MotionEvent.ACTION_POINTER_INDEX_MASK)
				>> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

		if(event.getPointerId(pointerId) == 0){
			// The detector is fed before the suppression check, so it keeps tracking taps even
			// while the events are swallowed.
			gestureDetector.onTouchEvent(event);
		} else {
			return true;
		}

		if (mPreventAction.get()) {
			// Example with a 300 ms timeout and a double tap at t=1000: events until t=1300 are
			// consumed; the first event after that clears the flag and goes to WebView.
			if(System.currentTimeMillis( ) - mPreventActionTime.get() <= ViewConfiguration.getDoubleTapTimeout()) {
				return true;
			}
			else {
				mPreventAction.set(false);
			}
		}

		return super.onTouchEvent(event);
	}


	static class GestureListener extends GestureDetector.SimpleOnGestureListener {
		final WebViewWithoutZoom webView;

		 GestureListener (WebViewWithoutZoom root) {
			super();
			webView = root;
		}

		@Override
		public boolean onDoubleTap (MotionEvent e) {
			webView.mPreventAction.set(true);
			webView.mPreventActionTime.set(System.currentTimeMillis());
			return true;
		}

		@Override
		public boolean onDoubleTapEvent (MotionEvent e) {
			webView.mPreventAction.set(true);
			webView.mPreventActionTime.set(System.currentTimeMillis());
			return true;
		}
	}

}
