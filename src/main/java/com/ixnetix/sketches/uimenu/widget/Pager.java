/*
 * A ViewPager with a switch: while paging is disabled it neither intercepts nor handles touches,
 * so swipes can't change pages.
 */
package com.ixnetix.sketches.uimenu.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class Pager extends ViewPager {

	private boolean	pagingEnabled = true;

	public Pager(
			Context context ) {
		super(context);
	}

	public Pager(
			Context context,
			AttributeSet attrs ) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(
			MotionEvent event ) {
		return pagingEnabled && super.onInterceptTouchEvent(event);
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(
			MotionEvent event ) {
		// The && short-circuits, so ViewPager never sees events while paging is off and its drag
		// tracking stays unchanged.
		return pagingEnabled && super.onTouchEvent(event);
	}

	public void setPagingEnabled(
			boolean enabled ) {
		pagingEnabled = enabled;
	}
}
