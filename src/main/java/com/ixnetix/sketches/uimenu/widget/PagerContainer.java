/*
 * A FrameLayout that wraps a Pager as its first child and tunes it after inflation. Through
 * reflection it quarters the pager's minimum fling velocity, halves its fling distance and puts in
 * a scroller with a fixed duration. It listens to page changes, redraws itself while a scroll is
 * in progress and passes each selected page to a PageSelectedListener. Child clipping is turned
 * off, which lets children draw outside their own bounds, and the layer is rendered in software.
 */
package com.ixnetix.sketches.uimenu.widget;

import android.content.Context;
import android.graphics.Point;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.bribevel.sketches.lite.R;

import java.lang.reflect.Field;

public class PagerContainer extends FrameLayout implements OnPageChangeListener {

	boolean							scrolling	= false;
	private Pager					viewPager;
	private Point					centerPoint	= new Point();
	private Point					anchorPoint	= new Point();
	/**
	 * The application context, which the PagerScroller uses to read the duration resource.
	 */
	Context							appContext;
	private PageSelectedListener	pageSelectedListener;

	public PagerContainer(
			Context context ) {
		super(context);
		appContext = context.getApplicationContext();
		configureLayer();
	}

	public PagerContainer(
			Context context,
			AttributeSet attrs ) {
		super(context, attrs);
		appContext = context.getApplicationContext();
		configureLayer();
	}

	public PagerContainer(
			Context context,
			AttributeSet attrs,
			int defStyle ) {
		super(context, attrs, defStyle);
		appContext = context.getApplicationContext();
		configureLayer();
	}

	private void configureLayer() {
		setClipChildren(false);
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	public Pager getViewPager() {
		return viewPager;
	}

	@Override
	protected void onFinishInflate() {
		try {
			// If the first child is missing or not a Pager, the failure on these two lines becomes
			// the IllegalStateException below.
			viewPager = (Pager) getChildAt(0);
			viewPager.setOnPageChangeListener(this);
			try {
				// These reach private fields of the support ViewPager. Any failure is logged and
				// stops the tuning, and changes made before it stay in place. For example, a
				// minimum velocity of 400 becomes 100, and a fling distance of 50 becomes 25.
				Class< ? > viewpagerClass = Class.forName("android.support.v4.view.ViewPager");
				Field scrollerField = viewpagerClass.getDeclaredField("mMinimumVelocity");
				scrollerField.setAccessible(true);
				int startV = scrollerField.getInt(viewPager);
				scrollerField.setInt(viewPager, (int) (startV * .25f));

				Field flingField = viewpagerClass.getDeclaredField("mFlingDistance");
				flingField.setAccessible(true);
				int startF = flingField.getInt(viewPager);
				flingField.setInt(viewPager, (int) (startF * .5f));

				Field durationField = ViewPager.class.getDeclaredField("mScroller");
				durationField.setAccessible(true);
				// A DecelerateInterpolator with factor 20 gives a very steep ease-out.
				PagerScroller scroller = new PagerScroller(this, viewPager.getContext(), new DecelerateInterpolator(20f));
				durationField.set(viewPager, scroller);
			}
			catch (Exception e) {
				Log.e("PagerContainer", "ViewPager class not found during reflection process", e);
			}
		}
		catch (Exception e) {
			throw new IllegalStateException("The root child of PagerContainer must be a ViewPager");
		}
	}

	@Override
	public void onPageScrollStateChanged(
			int state ) {
		// True while the pager is dragging or settling.
		scrolling = state != ViewPager.SCROLL_STATE_IDLE;
	}

	@Override
	public void onPageScrolled(
			int position,
			float positionOffset,
			int positionOffsetPixels ) {
		// Redraws the container on each scroll step, so drawing outside the pager's bounds follows
		// the pages.
		if( scrolling ) invalidate();
	}

	@Override
	public void onPageSelected(
			int position ) {
		// setPageSelectedListener must be called before any page is selected, because the listener
		// is used without a null check.
		pageSelectedListener.onPageSelected(position);
	}

	@Override
	protected void onSizeChanged(
			int w,
			int h,
			int oldw,
			int oldh ) {
		// Recomputed on every size change as half the new width and height.
		centerPoint.x = w / 2;
		centerPoint.y = h / 2;
	}

	public void setPageSelectedListener(
			PageSelectedListener pageSelectedListener ) {
		this.pageSelectedListener = pageSelectedListener;
	}

	/**
	 * Told which page the pager settled on.
	 */
	public interface PageSelectedListener {
		void onPageSelected(int position);
	}

	/**
	 * The pager's scroller: every page change takes browser_pager_pageChange_duration,
	 * whatever duration the pager asks for.
	 */
	static class PagerScroller extends Scroller {

		final PagerContainer container;

		PagerScroller(PagerContainer container, Context context, Interpolator interpolator) {
			super(context, interpolator);
			this.container = container;
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			// The pager's requested duration is ignored, and the resource is read again on each
			// scroll.
			super.startScroll(startX, startY, dx, dy,
					container.appContext.getResources().getInteger(R.integer.browser_pager_pageChange_duration));
		}
	}
}
