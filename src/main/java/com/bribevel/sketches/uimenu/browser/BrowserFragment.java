/*
 * Shows the saved drawings as a horizontally paged strip of thumbnails and runs the entrance
 * animation that grows the opened drawing back into that strip. onCreateView reads the drawing ids
 * from DrawingStore, finds the active one from preferences, builds the pager and adds the share
 * menu fragment. The transition needs prepareEntranceTransition and then startEntranceAnimation,
 * both after onCreateView, because they read rootLayout, currentPage and drawingIds.
 * prepareEntranceTransition sizes three overlay layouts and puts the side ones just off screen.
 * startEntranceAnimation scales the centre one from the incoming thumbnail size to its size in the
 * strip while the sides slide in. The share button fades with the selected page, and showShareMenu
 * waits in 50 ms steps for any running save before it opens the share menu.
 */
package com.bribevel.sketches.uimenu.browser;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bribevel.sketches.lite.R;
import com.bribevel.sketches.uimenu.UIMenu;
import com.bribevel.sketches.uimenu.util.BitmapCache;
import com.bribevel.sketches.uimenu.util.DimensionUtils;
import com.bribevel.sketches.uimenu.util.DrawingStore;
import com.bribevel.sketches.uimenu.widget.PageSelectedListener;
import com.bribevel.sketches.uimenu.widget.Pager;
import com.bribevel.sketches.uimenu.widget.PagerContainer;

import java.lang.ref.WeakReference;

public class BrowserFragment extends Fragment implements PageSelectedListener {

	/**
	 * Points at the fragment whose view was created last; the reference is weak so this static
	 * field does not keep the fragment alive, and it is raw, so readers must cast.
	 */
	public static WeakReference instance;
	
	private RelativeLayout rootLayout;

	SharedPreferences prefs;
	
	PagerContainer pagerContainer;
	Pager pager;
	private BrowserPagerAdapter adapter;
	
	/**
	 * Horizontal positions of the three transition layouts, read in onCreateView just after
	 * inflation.
	 */
	int leftImageX;
	private int centerImageX;
	int rightImageX;
	
	/**
	 * Starting size of the centre transition image, given through the setters and kept across
	 * recreation by onSaveInstanceState.
	 */
	private int thumbnailHeight;
	private int thumbnailWidth;
	
	/**
	 * Index into drawingIds of the drawing to open on; the pager position for it is this value
	 * plus 3.
	 */
	int currentPage;
	private String[] drawingIds;
	
	ShareMenuFragment shareMenuFragment;
	
	/**
	 * True unless showShareMenu is waiting for a save; isIdle reports this flag.
	 */
	boolean shareMenuClosed = true;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.fragment_browser, container, false);
		// Set on every view creation, so the reference always points at the newest instance.
		BrowserFragment.instance = new WeakReference(this);
		
		// Restore + set root layout
		if (savedInstanceState != null) {
			// These keys match the ones written in onSaveInstanceState; without a saved state the
			// fields keep their setter values.
			thumbnailWidth = savedInstanceState.getInt("intent_drawing_to_load_width");
			thumbnailHeight = savedInstanceState.getInt("intent_drawing_to_load_height");
		}

		Point screenSize = UIMenu.getScreenSize((UIMenu) getActivity());
		
		prefs = getActivity().getSharedPreferences("permanent_settings", Context.MODE_PRIVATE);
		
		// Needs prefs from the line above, and it fills drawingIds, which the log below and the
		// adapter read.
		initCurrentPage();
		rootLayout = (RelativeLayout) rootView.findViewById(R.id.BR_rl_root);
		
		rootLayout.setOnTouchListener(new BrowserTouchListener(this));

		// Center: drawing provisory thumbnail
		pagerContainer = (PagerContainer) rootView.findViewById(R.id.BR_pagerContainer);

		// Each pager page is 72% of the screen on each axis plus shadow padding on both sides,
		// e.g. width 1080 px with 10 px padding gives 777 + 20 = 797 px.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				(int)(screenSize.x*0.72f) + getResources().getDimensionPixelSize(R.dimen.browser_thumbnail_shadow_padding)*2, 
				(int)(screenSize.y*0.72f) + getResources().getDimensionPixelSize(R.dimen.browser_thumbnail_shadow_padding)*2);
		
		Log.d("BrowserFragment", "Browser: " + screenSize.x + " ; " + screenSize.y);
		
		pager = pagerContainer.getViewPager();
        pager.setOnPageChangeListener(new PageChangeListener(this, this));

		layoutParams.gravity = Gravity.CENTER;
		pager.setLayoutParams(layoutParams);

		Log.d("BrowserFragment", "drawingIds number : " + drawingIds.length);
			
		pagerContainer.setVisibility(View.VISIBLE);
		// The transition overlays stay hidden until prepareEntranceTransition makes them visible.
		rootView.findViewById(R.id.BR_rl_transitionRightImage).setVisibility(View.GONE);
		rootView.findViewById(R.id.BR_rl_transitionLeftImage).setVisibility(View.GONE);
		rootView.findViewById(R.id.BR_rl_transitionCenterImage).setVisibility(View.GONE);
		
		adapter = new BrowserPagerAdapter(this, R.layout.adapter_browser, drawingIds);
		pager.setAdapter(adapter);
		pager.setOffscreenPageLimit(3);
		pager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.browser_drawing_margin));
        pager.setClipChildren(false);
		pager.setOnTouchListener(new PagerTouchListener(this));
        pagerContainer.setPageSelectedListener(this);
        
		// Pager positions are offset by 3 from drawingIds indexes, so drawing 0 sits at position
		// 3; onPageSelected depends on the same offset.
		pager.setCurrentItem(currentPage + 3);

		ImageView shareButton = (ImageView) rootView.findViewById(R.id.BR_imageView_share);
		shareButton.setOnTouchListener(new ShareButtonTouchListener(this, shareButton));

		leftImageX = (int) rootView.findViewById(R.id.BR_rl_transitionLeftImage).getX();
		centerImageX = (int) rootView.findViewById(R.id.BR_rl_transitionCenterImage).getX();
		rightImageX = (int) rootView.findViewById(R.id.BR_rl_transitionRightImage).getX();
		
		// Share menu fragment
		shareMenuFragment = new ShareMenuFragment(this);

		// A new ShareMenuFragment is added to BR_fragmentContainer under the tag "shareMenu" each
		// time the view is created.
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.add(R.id.BR_fragmentContainer, shareMenuFragment, "shareMenu"); // Display fragment
		transaction.commit();

		return rootView;
	}

	@Override
	public void onPageSelected(int position) {
		int lastPage = adapter.getCount()-1;

		ImageView shareButton = (ImageView) getRootLayout().findViewById(R.id.BR_imageView_share);
		// With 10 pages, positions 0–2 and 9 hide the button and 3–8 show it. The clickable flag
		// records whether the button is shown, so a fade runs only when the state changes.
		if (position == lastPage || position < 3) {
			// Hide share button
			if (shareButton.isClickable()) {
				shareButton.setClickable(false);
				ObjectAnimator shareButtonFadeAnimation = ObjectAnimator.ofFloat(shareButton, "alpha", 1, 0);
				shareButtonFadeAnimation.setDuration(getResources().getInteger(R.integer.shareMenu_button_fade_duration));
				shareButtonFadeAnimation.start();
			}
		} else {
			// Show share button
			if (!shareButton.isClickable()) {
				shareButton.setClickable(true);
				ObjectAnimator shareButtonFadeAnimation = ObjectAnimator.ofFloat(shareButton, "alpha", 0, 1);
				shareButtonFadeAnimation.setDuration(getResources().getInteger(R.integer.shareMenu_button_fade_duration));
				shareButtonFadeAnimation.start();
			}
		}
	}

	/**
	 * While DrawingStore reports a running save, the first call, with a null button, puts a save
	 * view in the root layout, locks paging and clears shareMenuClosed. Each round then posts
	 * ShowShareMenuTask with that view 50 ms later. Once no save runs, the view is cleared, paging
	 * unlocks and the share menu opens.
	 */
	void showShareMenu(ImageView shareButton) {
		DrawingStore drawingStore = DrawingStore.getInstance(getActivity());
		if (drawingStore.hasRunningSave()) {
			Log.d("BrowserFragment", "showShareMenu hasRunningSave");
			if (shareButton == null) {
				shareButton = drawingStore.createSaveView(getRootLayout());
				pager.setPagingEnabled(false);
				shareMenuClosed = false;
			}
			
			// Check again after a short delay
			Handler delayedHandler = new Handler();
			delayedHandler.postDelayed(new ShowShareMenuTask(this, shareButton), 50);
		} else {
			// Clear current button, if needed
			if (shareButton != null) {
				// Remove current save view, if needed
				drawingStore.clearSaveView(shareButton, null);
			}
			pager.setPagingEnabled(true);

			// Display share menu
			shareMenuFragment.showMenu();
			shareMenuClosed = true;
		}
	}
	
	// Setters	
	public void setAdapter(BrowserPagerAdapter adapter) {
		this.adapter = adapter;
	}
	
	public void setDrawingIds(String[] drawingIds) {
		this.drawingIds = drawingIds;
	}
	
	public boolean isIdle() {
		return shareMenuClosed;
	}

	/**
	 * Adds 1 to odd values only, e.g. 777 becomes 778 and 778 stays 778.
	 */
	public static int roundUpToEven(int number) {
		return (number % 2 == 0) ? number:(number + 1);
	}
	
	/**
	 * Sizes the overlays before the animation. The centre gets the incoming thumbnail size and the
	 * cached bitmap, the left goes just past the left edge and the right starts at the right edge.
	 */
	public void prepareEntranceTransition() {
		Log.d("BrowserFragment", "thumbnailStartingWidth " + thumbnailWidth + ", thumbnailStartingHeight " + thumbnailHeight);
		
		Point screenSize = UIMenu.getScreenSize((UIMenu) getActivity());

		// Center image: platform-specific
		ImageView centerImage = (ImageView) getRootLayout().findViewById(R.id.BR_imageView_transitionCenterImage);

		Log.d("BrowserFragment", "prepare center image dims " + thumbnailWidth + "," + thumbnailHeight);
		
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(thumbnailWidth, thumbnailHeight);
		
        // For the transtion animation, define a segmented container
        RelativeLayout centerImageLayout = (RelativeLayout) getRootLayout().findViewById(R.id.BR_rl_transitionCenterImage);
        RelativeLayout.LayoutParams containerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        containerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        centerImageLayout.setLayoutParams(containerLayoutParams);
		
		centerImage.setLayoutParams(layoutParams);		
		Bitmap centerBitmap = null;
        // Out-of-range pages or a bitmap missing from the "drawing-<id>" cache key leave the
        // centre image empty rather than failing.
        if(currentPage < drawingIds.length && currentPage >= 0) {
			String cacheKey = "drawing-" + drawingIds[currentPage];
			centerBitmap = BitmapCache.getInstance().get(cacheKey);
		}
		Log.d("BrowserFragment", "prepareEntranceTransition image null " + (centerBitmap == null));
		centerImage.setImageBitmap(centerBitmap);
		centerImage.setBackgroundColor(Color.TRANSPARENT);

		centerImageLayout.setVisibility(View.VISIBLE);
		
		// Side images layout
		boolean hasLeft = currentPage >= 0;
        // Left image: platform-specific
        ImageView leftImage = (ImageView) getRootLayout().findViewById(R.id.BR_imageView_transitionLeftImage);
        RelativeLayout leftImageLayout = (RelativeLayout) getRootLayout().findViewById(R.id.BR_rl_transitionLeftImage);
        
		RelativeLayout.LayoutParams leftrightLayoutParams;

		int transitionSizeModifier = Math.round(getResources().getDimension(R.dimen.browser_transition_size_modifier));
		// Example: a 1080×1920 screen with a modifier of 4 px gives round(777.6) = 778 → 774 and
		// round(1382.4) = 1382 → 1378. startEntranceAnimation repeats these formulas, and both
		// must give the same sizes.
		int thumbnailSizeOnCanvas = roundUpToEven(Math.round(screenSize.x * 0.72f)) - transitionSizeModifier;
		int thumbnailHeightOnCanvas = roundUpToEven(Math.round(screenSize.y * 0.72f)) - transitionSizeModifier;
		int shadowPadding = 2 * Math.round(getResources().getDimension(R.dimen.browser_thumbnail_shadow_padding));

		float leftThumbnailWidth = thumbnailSizeOnCanvas + shadowPadding;
		
    	if (hasLeft) {
            leftrightLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    		leftrightLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

            leftImageLayout.setLayoutParams(leftrightLayoutParams);
            // Moving left by its full width plus shadow puts the layout just outside the left
            // edge, where the animation starts it.
            leftImageLayout.setX(-leftThumbnailWidth);
            
            RelativeLayout.LayoutParams layoutParamsThumbnailLeft = new RelativeLayout.LayoutParams(thumbnailSizeOnCanvas, thumbnailHeightOnCanvas);
            leftImage.setLayoutParams(layoutParamsThumbnailLeft);
    
    		leftImageLayout.setVisibility(View.VISIBLE);
    	} else {
    		leftImageLayout.setVisibility(View.GONE);
    	}
		
        // Right image: platform-specific
        ImageView rightImage = (ImageView) getRootLayout().findViewById(R.id.BR_imageView_transitionRightImage);
        RelativeLayout rightImageLayout = (RelativeLayout) getRootLayout().findViewById(R.id.BR_rl_transitionRightImage);
		// The last drawing gets an explicit size with a 58 dp mask and 29 dp padding per side,
		// which is exactly half the mask, so the thumbnail fits inside. Every other page uses the
		// small shadow background and wrap-content.
		if (currentPage == drawingIds.length - 1) {
    		int shadowMaskSize = DimensionUtils.dpToPx(getActivity(), 58.0F);
    		int shadowMaskPadding = DimensionUtils.dpToPx(getActivity(), 29.0F);
    		leftrightLayoutParams = new RelativeLayout.LayoutParams(
    				shadowMaskSize + thumbnailSizeOnCanvas, 
    				shadowMaskSize + thumbnailHeightOnCanvas);
    		rightImageLayout.setPadding(shadowMaskPadding, shadowMaskPadding, shadowMaskPadding, shadowMaskPadding);
    	} else {
			rightImageLayout.setBackgroundResource(R.drawable.android_fm_shadow_small);
            leftrightLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    	}

        leftrightLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

		rightImageLayout.setLayoutParams(leftrightLayoutParams);
		// Starting at the screen width puts the right layout just past the right edge.
		rightImageLayout.setX(screenSize.x);
		
        rightImageLayout.setVisibility(View.VISIBLE); // This is made GONE until finished loading; show it
        
        RelativeLayout.LayoutParams layoutParamsThumbnailRight = new RelativeLayout.LayoutParams(thumbnailSizeOnCanvas, thumbnailHeightOnCanvas);
        rightImage.setLayoutParams(layoutParamsThumbnailRight);
	}

	/**
	 * Must run after prepareEntranceTransition, which sets the layouts this animates.
	 */
	public synchronized void startEntranceAnimation() {
		Point screenSize = UIMenu.getScreenSize((UIMenu) getActivity());

		boolean hasLeft = (currentPage >= 0);
		
		int transitionSizeModifier = Math.round(getResources().getDimension(R.dimen.browser_transition_size_modifier));
		int thumbnailSizeOnCanvas = roundUpToEven(Math.round(screenSize.x * 0.72f)) - transitionSizeModifier;
		int thumbnailHeightOnCanvas = roundUpToEven(Math.round(screenSize.y * 0.72f)) - transitionSizeModifier;

		float margin = Math.round(getResources().getDimension(R.dimen.browser_drawing_margin));
		int shadowPadding = 2 * Math.round(getResources().getDimension(R.dimen.browser_thumbnail_shadow_padding));
		
		float leftThumbnailWidth = thumbnailSizeOnCanvas + shadowPadding;

		int leftImageTranslation = Math.round(getResources().getDimension(R.dimen.browser_transition_leftImage_translation_modifier));
		int rightImageTranslation = Math.round(getResources().getDimension(R.dimen.browser_transition_rightImage_translation_modifier));
		
		// Half of the width left beside the centre thumbnail, e.g. (1080 − 794 − 2×16) / 2 = 127
		// px.
		float increaseGap = (screenSize.x - leftThumbnailWidth - margin*2) / 2f;
		
        // For the transtion animation, define a segmented container
        RelativeLayout centerImageLayout = (RelativeLayout) getRootLayout().findViewById(R.id.BR_rl_transitionCenterImage);

        // Left image: platform-specific
        RelativeLayout leftImageLayout = (RelativeLayout) getRootLayout().findViewById(R.id.BR_rl_transitionLeftImage);

        // Right image: platform-specific
        RelativeLayout rightImageLayout = (RelativeLayout) getRootLayout().findViewById(R.id.BR_rl_transitionRightImage);

		ImageView centerImage = (ImageView) getRootLayout().findViewById(R.id.BR_imageView_transitionCenterImage);
		RelativeLayout.LayoutParams layoutParamsThumbnailCenter = new RelativeLayout.LayoutParams(thumbnailSizeOnCanvas, thumbnailHeightOnCanvas);
		centerImage.setLayoutParams(layoutParamsThumbnailCenter);
		
		// The centre starts scaled so it matches the incoming thumbnail and grows to 1, e.g. 387 /
		// 774 = 0.5. If the thumbnail size was never set it starts at scale 0.
		float scalex=(float)thumbnailWidth/thumbnailSizeOnCanvas;
		float scaley=(float)thumbnailHeight/thumbnailHeightOnCanvas;
		
		ObjectAnimator animCenterX = ObjectAnimator.ofFloat(centerImageLayout, "scaleX", scalex, 1);
        ObjectAnimator animCenterY = ObjectAnimator.ofFloat(centerImageLayout, "scaleY", scaley, 1);
        
        // Using the earlier numbers, left moves from −794 to −794 + 127 + its translation dimen,
        // and right moves from 1080 to 1080 − 127 + its translation dimen.
        ObjectAnimator animSideIn = ObjectAnimator.ofFloat(leftImageLayout, "X", -leftThumbnailWidth, -leftThumbnailWidth + increaseGap + leftImageTranslation);
        ObjectAnimator animSideOut = ObjectAnimator.ofFloat(rightImageLayout, "X", screenSize.x, screenSize.x - increaseGap + rightImageTranslation);
        
        AnimatorSet animSet = new AnimatorSet();

        if (hasLeft) {
            animSet.playTogether(animCenterX, animCenterY, animSideOut, animSideIn);
        } else {
            animSet.playTogether(animCenterX, animCenterY, animSideOut);
        }
        animSet.setDuration(getResources().getInteger(R.integer.browser_transition));
        
        // Add a listener to replace the regular component once the animation is completed
        animSet.addListener(new EntranceAnimationListener(this, rightImageLayout, leftImageLayout, centerImageLayout));
        
        animSet.start();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onCreateView so a recreated fragment keeps the transition's starting size.
		outState.putInt("intent_drawing_to_load_width", thumbnailWidth);
		outState.putInt("intent_drawing_to_load_height", thumbnailHeight);
	}

	public void setThumbnailWidth(int width) {
		this.thumbnailWidth = width;
	}

	/**
	 * Starts at 0 and scans every id for the active one stored in preferences; with duplicates the
	 * last match wins, and an unknown or missing id keeps 0. prefs must be set first.
	 */
	public void initCurrentPage() {
		String activeDrawingId = prefs.getString("activedrawingid", null);

		// By default, the 1st one is always open
		currentPage = 0;

		// Retrieve the unique Ids of all drawings
		drawingIds = DrawingStore.getInstance(getActivity()).getDrawingIds();	
		
		if (activeDrawingId != null) {
			// Check if we can find the current view from prefs
			for(int i=0; i < drawingIds.length; i++) {
				// compareTo returning 0 here means the strings are equal.
				if (drawingIds[i].compareTo(activeDrawingId) == 0)
					currentPage = i;
			}
		}
		Log.d("BrowserFragment", "initCurrentPage " + currentPage);
		
	}

	public void setThumbnailHeight(int height) {
		this.thumbnailHeight = height;
	}
	
	// Getters
	public RelativeLayout getRootLayout() {
		return rootLayout;
	}

	public ShareMenuFragment getShareMenu() {
		return shareMenuFragment;
	}

	public Pager getPager() {
		return pager;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public String[] getDrawingIds() {
		return drawingIds;
	}
	
	public BrowserPagerAdapter getAdapter() {
		return adapter;
	}
	
}
