/*
 * Shows the user's saved drawings as a row of thumbnails in a paging widget, with a share menu and
 * an animated entrance. onCreateView reads the drawing ids and the active one through
 * initCurrentPage, sizes the pager to a share of the screen, and either prepares the entrance
 * transition or, when restoring, shows the pager at once. prepareEntranceTransition lays out three
 * transition images, and playEntranceTransition, which relies on that layout, animates them into
 * the spots the real pages occupy before revealing the pager and starting a save. Page selection
 * drives the share button, and a full-screen touch layer closes the share menu and forwards
 * touches to the pager.
 */
package com.ixnetix.sketches.uimenu.browser;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnetix.sketches.uimenu.UIMenu;
import com.ixnetix.sketches.uimenu.utils.BitmapCacheManager;
import com.ixnetix.sketches.uimenu.utils.SaveManager;
import com.ixnetix.sketches.uimenu.utils.SavingTask;
import com.ixnetix.sketches.uimenu.utils.SimpleAnimatorListener;
import com.ixnetix.sketches.uimenu.utils.SoundManager;
import com.ixnetix.sketches.uimenu.utils.Utils;
import com.ixnetix.sketches.uimenu.widget.Pager;
import com.ixnetix.sketches.uimenu.widget.PagerContainer;
import com.bribevel.sketches.lite.R;

import java.lang.ref.WeakReference;

/**
 * Also registered with the PagerContainer as its page listener, so onPageSelected can be reached
 * both from the ViewPager listener and from the container.
 */
public class BrowserFragment extends Fragment implements PagerContainer.PageSelectedListener {

    // INTENT KEYS
    public static final String INTENT_DRAWING_ID_TO_LOAD 	= "intent_drawing_id_to_load";
    public static final String INTENT_NEW_DRAWING 			= "intent_new_drawing";
    private static final String ENTRANCE_DRAWING_POSITION   = "entrance_drawing_position";

    public final static int MAIL_REQUEST_CODE           	= 0;

    //Frame me proportions
    public final static float FM_TN_WIDTH_PROP  = 0.72f;
    /**
     * Share of the screen given to one thumbnail page; on a 1440 px wide screen onCreateView
     * truncates 1036.8 to 1036, while the transition methods round it to 1037 and then make it
     * even, giving 1038.
     */
    public final static float FM_TN_HEIGHT_PROP = 0.72f;

    private static final String TAG = "BrowserFragment";

    private RelativeLayout rlRoot;
    PagerContainer mContainer; 															// Thumbnail browsing ViewPager
    Pager pager;

    private BrowserAdapter mAdapter;

    // User current drawing index in ViewPager
    int currentPage;

    // User drawings ids array
    private String[] drawingIds;

    // Share menu properties
    ShareMenuFragment mShareMenuFragment;

    // Thumbnail widget size & position variables
    private int thumbnailStartingWidth;
    private int thumbnailStartingHeight;
    /**
     * X positions of the transition containers as read in onCreateView; the end of the entrance
     * animation puts the left and right containers back there.
     */
    int transitionLeftImageContainerStartingX;
    private int transitionCenterImageContainerStartingX;
    int transitionRightImageContainerStartingX;

    private boolean isFirstLaunch;

    // Can be used to override browser touches in share menu
    private View touchesDispatcherView;

    /**
     * Opened in onCreateView before initCurrentPage, which reads the active drawing id from it;
     * also handed to the SavingTask started when the entrance animation ends.
     */
    SharedPreferences permPrefs;

    /**
     * Static and weak, so the most recently created browser can be reached without keeping it from
     * being collected.
     */
    public static WeakReference mCurrentBrowserFragmentRef;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "Problem 1");

        // inflates Fragment view
        View rootView = inflater.inflate(R.layout.fragment_browser, container, false);

        mCurrentBrowserFragmentRef = new WeakReference<Fragment>(this);

        // Restores the thumbnail start size saved by onSaveInstanceState under the same keys; on a
        // fresh start these keep whatever the setters stored.
        if (null != savedInstanceState){
            thumbnailStartingWidth = savedInstanceState.getInt("intent_drawing_to_load_width");
            thumbnailStartingHeight = savedInstanceState.getInt("intent_drawing_to_load_height");
        }

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);

        // Must come before initCurrentPage, which reads this preference file.
        permPrefs = getActivity().getSharedPreferences("permanent_settings", Activity.MODE_PRIVATE);

        initCurrentPage(); // initialize current page VAR

        rlRoot = (RelativeLayout) rootView.findViewById(R.id.BR_rl_root);
        mContainer = (PagerContainer) rootView.findViewById(R.id.BR_pagerContainer);

        // Pager size is the screen share plus shadow padding on both sides; e.g. 1440 px width and
        // 10 px padding gives 1036 + 20 = 1056 px.
        FrameLayout.LayoutParams s2LayoutParams = new FrameLayout.LayoutParams(
                (int)(metrics.widthPixels * BrowserFragment.FM_TN_WIDTH_PROP) + (2 * getResources().getDimensionPixelSize(R.dimen.browser_thumbnail_shadow_padding)),
                (int)(metrics.heightPixels * BrowserFragment.FM_TN_HEIGHT_PROP) + (2 * getResources().getDimensionPixelSize(R.dimen.browser_thumbnail_shadow_padding))
        );

        pager = mContainer.getViewPager();

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // True from the first scroll state change until the pager returns to state 0 (idle).
            boolean scrolling = false;

            @Override
            public void onPageSelected(int page) {
                // Pager positions are offset by 4 from drawing indexes: position 4 is drawing 0,
                // and positions below 4 give a negative currentPage.
                currentPage = page - 4;
                BrowserFragment.this.onPageSelected(page);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                scrolling = (state != 0);
            }

            @Override
            public void onPageScrolled(int page, float positionOffset, int positionOffsetPixels) {
                // Redraws the container on each scroll step while not idle, since it draws pages
                // that fall outside the narrower pager.
                if(scrolling)
                    mContainer.invalidate();
            }
        });

        s2LayoutParams.gravity = Gravity.CENTER;

        pager.setLayoutParams(s2LayoutParams);

        // prepare transition if not restoring from savedInstanceState
        if(null == savedInstanceState){
            // The transition images cover the pager until playEntranceTransition finishes; on
            // restore they are hidden at once instead.
            prepareEntranceTransition();
        }
        else{
            mContainer.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.BR_rl_transitionRightImage).setVisibility(View.GONE);
            rootView.findViewById(R.id.BR_rl_transitionLeftImage).setVisibility(View.GONE);
            rootView.findViewById(R.id.BR_rl_transitionCenterImage).setVisibility(View.GONE);
        }

        // initialize the pager
        mAdapter = new BrowserAdapter(this, R.layout.adapter_browser, drawingIds);
        pager.setAdapter(mAdapter);
        // Keeps three pages on each side of the current one built, which the unclipped layout
        // below can show.
        pager.setOffscreenPageLimit(3);
        pager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.browser_drawing_margin));
        // Lets neighbouring pages draw outside the pager's own bounds.
        pager.setClipChildren(false);
        mContainer.setPageSelectedListener(this);

        // Without the first-launch flag the pager opens on the active drawing, 4 positions in;
        // with it, on position 0.
        if(!isFirstLaunch)
            pager.setCurrentItem(currentPage + 4);
        else
            pager.setCurrentItem(0);

        ImageView shareButton = (ImageView) rootView.findViewById(R.id.BR_imageView_share);

        if(currentPage == 0) {
            shareButton.setVisibility(View.INVISIBLE);

        }

        // The share menu fragment is created further down in this method, but this listener only
        // reads it on a click, after the method has returned.
        shareButton.setOnTouchListener(new ButtonOnTouchListener(shareButton) {
            @Override
            protected void onButtonClick() {
                super.onButtonClick();
                if(mShareMenuFragment.isDisplayed()) {
                    mShareMenuFragment.hide();
                }else{
                    mShareMenuFragment.show();
                }
            }
        });

        bindTouchesDispatcher();

        // Save image containers X values
        transitionLeftImageContainerStartingX 	= (int) rootView.findViewById(R.id.BR_rl_transitionLeftImage).getX();
        transitionCenterImageContainerStartingX = (int) rootView.findViewById(R.id.BR_rl_transitionCenterImage).getX();
        transitionRightImageContainerStartingX 	= (int) rootView.findViewById(R.id.BR_rl_transitionRightImage).getX();

        // Inflate share menu, in place of one restored with the activity or left by an earlier view
        mShareMenuFragment = new ShareMenuFragment(this);
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.BR_fragmentContainer, mShareMenuFragment, "shareMenu");
        // commit only schedules the transaction, so the share menu is attached after onCreateView
        // returns.
        ft.commit();

        return rootView;
    }

    /**
     * Touches on the dispatcher view close an open share menu and are then replayed on the pager,
     * so swiping still works over that layer.
     */
    private void bindTouchesDispatcher(){
        touchesDispatcherView = rlRoot.findViewById(R.id.BR_touchesDispatcher);
        touchesDispatcherView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if(mShareMenuFragment.isDisplayed()){
                    mShareMenuFragment.hide();
                }
                pager.dispatchTouchEvent(event);
                // Returning true keeps the rest of each gesture coming to this view, which
                // forwards every event.
                return true;
            }
        });
    }

    @Override
    public void onPageSelected(int page) {
        // Index of the last pager position; e.g. an adapter count of 10 gives 9.
        int count = mAdapter.getCount() - 1;

        ImageView shareButton = (ImageView) getRlRoot().findViewById(R.id.BR_imageView_share);

        TextView swipeTextView = (TextView) getRlRoot().findViewById(R.id.swipeTextView);

        ConstraintLayout card = (ConstraintLayout) getRlRoot().findViewById(R.id.cl1);

        TextView tv1 = (TextView) getRlRoot().findViewById(R.id.tv1);
        TextView tv2bis = (TextView) getRlRoot().findViewById(R.id.tv2bis);

        // Each selection clears the two text views' backgrounds and gives them click listeners
        // that do nothing.
        tv1.setBackgroundColor(Color.TRANSPARENT);
        tv2bis.setBackgroundColor(Color.TRANSPARENT);

        tv1.setFocusable(false);
        tv1.setFocusableInTouchMode(false);
        tv1.setClickable(false);

        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        tv2bis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // The swipe hint shows only on position 0; the share button visibility set here is
        // overridden by the checks below.
        if(page == 0) {
            swipeTextView.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.INVISIBLE);
        }
        else{
            swipeTextView.setVisibility(View.INVISIBLE);
        }

        // No share button on positions 0–3 or on the last position; the others show it.
        if(page == count || page < 4) {
            shareButton.setVisibility(View.INVISIBLE);
        }
        else{
            shareButton.setVisibility(View.VISIBLE);

        }

        // Clickability marks whether the button is currently faded in, so the fade runs only when
        // that state changes and not on every selection.
        if(page == count || page < 4){
            if(shareButton.isClickable()){
                shareButton.setClickable(false);
                shareButton.setEnabled(false);
                ObjectAnimator animator = ObjectAnimator.ofFloat(shareButton, "alpha", 1.0f, 0.0f);
                animator.setDuration(getResources().getInteger(R.integer.shareMenu_button_fade_duration));
                animator.start();
            }
        }else{
            if(!shareButton.isClickable()){
                shareButton.setClickable(true);
                shareButton.setEnabled(true);
                ObjectAnimator animator = ObjectAnimator.ofFloat(shareButton, "alpha", 0.0f, 1.0f);
                animator.setDuration(getResources().getInteger(R.integer.shareMenu_button_fade_duration));
                animator.start();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Same keys that onCreateView reads back.
        outState.putInt("intent_drawing_to_load_width", thumbnailStartingWidth);
        outState.putInt("intent_drawing_to_load_height", thumbnailStartingHeight);
    }

    /** Sets up Browser entry transition, called once the fragment has been initiated. **/
    public void prepareEntranceTransition(){
        // Puts the center image at the caller's starting thumbnail size in the middle of the
        // screen, the left image just off the left edge and the right image just off the right
        // edge, ready for playEntranceTransition to animate.
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);

        ImageView centerImage;
        RelativeLayout centerImageContainer;
        RelativeLayout.LayoutParams layoutParams;

        centerImage 			= (ImageView) getRlRoot().findViewById(R.id.BR_imageView_transitionCenterImage);
        // Center image starts at the size set through setThumbnailStartingWidth and
        // setThumbnailStartingHeight, or restored from saved state.
        layoutParams 	= new RelativeLayout.LayoutParams(thumbnailStartingWidth, thumbnailStartingHeight);
        centerImageContainer 	= (RelativeLayout) getRlRoot().findViewById(R.id.BR_rl_transitionCenterImage);

        // First of all set up the Laytoutparams to get the correct thumbnail size.
        RelativeLayout.LayoutParams containerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        containerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        centerImageContainer.setLayoutParams(containerLayoutParams);
        centerImage.setLayoutParams(layoutParams);

        // An index outside drawingIds, such as 0 with no drawings at all, gives no bitmap instead
        // of reading past the array.
        centerImage.setImageBitmap(
            currentPage >= drawingIds.length || currentPage < 0 ? null : BitmapCacheManager.getInstance().getBitmapFromMemCache("drawing-" + drawingIds[currentPage])
        );

        centerImage.setBackgroundColor(Color.TRANSPARENT);
        centerImageContainer.setVisibility(View.VISIBLE);

        RelativeLayout leftImageContainer;
        // True for any non-negative currentPage; initCurrentPage never sets a negative one, but
        // the pager listener can.
        boolean currentPageIsNotFirstItem = (currentPage < 0 ? false : true);

        leftImageContainer 		= (RelativeLayout) getRlRoot().findViewById(R.id.BR_rl_transitionLeftImage);
        int sizeModifier 		= Math.round(getResources().getDimension(R.dimen.browser_transition_size_modifier));
        int shadowPadding 		= Math.round(getResources().getDimension(R.dimen.browser_thumbnail_shadow_padding));
        // Neighbour thumbnail size: screen share rounded, made even, then reduced; e.g. 1440 px
        // gives round(1036.8) = 1037, then 1038, minus the size modifier.
        int leftRightTnWidth 	= getNearestPairNumber(Math.round(metrics.widthPixels * FM_TN_WIDTH_PROP)) - sizeModifier;
        int leftRightTnHeight 	= getNearestPairNumber(Math.round(metrics.heightPixels * FM_TN_HEIGHT_PROP)) - sizeModifier;
        // One full neighbour page width including shadow, so setting X to its negative places the
        // left image entirely off screen.
        float translateFactor 	= leftRightTnWidth + (2 * shadowPadding);

        if(currentPageIsNotFirstItem){
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            leftImageContainer.setLayoutParams(layoutParams);
            leftImageContainer.setX(-translateFactor);
            ImageView leftImage;
            leftImage = (ImageView) getRlRoot().findViewById(R.id.BR_imageView_transitionLeftImage);
            layoutParams = new RelativeLayout.LayoutParams(leftRightTnWidth, leftRightTnHeight);
            leftImage.setLayoutParams(layoutParams);
            leftImageContainer.setVisibility(View.VISIBLE);
        }
        else{
            leftImageContainer.setVisibility(View.GONE);
        }

        RelativeLayout rightImageContainer;
        ImageView rightImage;
        rightImageContainer 	= (RelativeLayout) getRlRoot().findViewById(R.id.BR_rl_transitionRightImage);

        //On borde : image un peu plus grande sans barre, car pas de suivante
        if(currentPage == drawingIds.length - 1){

            // Last drawing: the container grows by 58 dp each way and pads 29 dp on every side,
            // half of 58, so the image keeps its thumbnail size in the middle.
            layoutParams = new RelativeLayout.LayoutParams(leftRightTnWidth + (Utils.dpToPixels(getActivity(), 58)), leftRightTnHeight + (Utils.dpToPixels(getActivity(), 58)));
            rightImageContainer.setPadding(Utils.dpToPixels(getActivity(), 29),Utils.dpToPixels(getActivity(), 29),Utils.dpToPixels(getActivity(), 29),Utils.dpToPixels(getActivity(), 29));

        } else {
            // Any other drawing: the shadow comes from a background drawable and the container
            // wraps its image.
            rightImageContainer.setBackgroundResource(R.drawable.android_fm_shadow_small);
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        }
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        rightImageContainer.setLayoutParams(layoutParams);
        // X equal to the screen width starts the right image just past the right edge.
        rightImageContainer.setX(metrics.widthPixels);
        rightImageContainer.setVisibility(View.VISIBLE);
        rightImage = (ImageView) getRlRoot().findViewById(R.id.BR_imageView_transitionRightImage);
        layoutParams = new RelativeLayout.LayoutParams(leftRightTnWidth, leftRightTnHeight);
        rightImage.setLayoutParams(layoutParams);

    }

    /**
     * Uses the duration from the browser_transition integer resource.
     */
    public synchronized void playEntranceTransition(){
        playEntranceTransition(getResources().getInteger(R.integer.browser_transition));
    }

    /**
     * Expects prepareEntranceTransition to have placed the three images; it scales the center
     * image to page size and slides the neighbours in from the screen edges.
     */
    public synchronized void playEntranceTransition(long duration){

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);

        boolean currentPageIsNotFirstItem = (currentPage < 0 ? false : true);

        int sizeModifier = Math.round(getResources().getDimension(R.dimen.browser_transition_size_modifier));

        float margin = Math.round(getResources().getDimension(R.dimen.browser_drawing_margin));
        int leftRightTnWidth = getNearestPairNumber(Math.round(metrics.widthPixels * BrowserFragment.FM_TN_WIDTH_PROP)) - sizeModifier;
        int leftRightTnHeight = getNearestPairNumber(Math.round(metrics.heightPixels * BrowserFragment.FM_TN_HEIGHT_PROP)) - sizeModifier;
        // Space left on each side of a centered page after its shadowed width and two margins;
        // e.g. 1440 px width, 1000 px shadowed page and 20 px margin give (1440 - 1000 - 40) / 2 =
        // 200.
        float translateFactor = (metrics.widthPixels - (leftRightTnWidth + (2 * Math.round(getResources().getDimension(R.dimen.browser_thumbnail_shadow_padding)))) - margin * 2) / 2;

        int leftImageAdditionnalTranslation = Math.round(getResources().getDimension(R.dimen.browser_transition_leftImage_translation_modifier));
        int rightImageAdditionnalTranslation = Math.round(getResources().getDimension(R.dimen.browser_transition_rightImage_translation_modifier));
        final RelativeLayout centerImageContainer = (RelativeLayout) getRlRoot().findViewById(R.id.BR_rl_transitionCenterImage);
        final RelativeLayout leftImageContainer = (RelativeLayout) getRlRoot().findViewById(R.id.BR_rl_transitionLeftImage);
        final RelativeLayout rightImageContainer = (RelativeLayout) getRlRoot().findViewById(R.id.BR_rl_transitionRightImage);

        ImageView centerImage = (ImageView) getRlRoot().findViewById(R.id.BR_imageView_transitionCenterImage);
        // The center image is resized to the final page size, and its container's scale then
        // stands in for the starting size.
        centerImage.setLayoutParams(new RelativeLayout.LayoutParams(leftRightTnWidth, leftRightTnHeight));

        // Scale starts at start size over page size; e.g. 519 over 1038 starts at 0.5 and grows to
        // 1.
        ObjectAnimator transitionCenterImageScaleXAnimator = ObjectAnimator.ofFloat(centerImageContainer, "scaleX", new float[] { thumbnailStartingWidth / (leftRightTnWidth * 1.0f), 1.0f });
        ObjectAnimator transitionCenterImageScaleYAnimator = ObjectAnimator.ofFloat(centerImageContainer, "scaleY", new float[] { thumbnailStartingHeight / (leftRightTnHeight * 1.0f), 1.0f });
        // Left image slides from fully off screen by translateFactor plus its extra offset; with
        // 200 and no offset, from -1000 to -800, leaving 200 px visible.
        ObjectAnimator leftImageXAnimator = ObjectAnimator.ofFloat(leftImageContainer, "X", new float[] { -(leftRightTnWidth + (2 * Math.round(getResources().getDimension(R.dimen.browser_thumbnail_shadow_padding)))), -(leftRightTnWidth + (2 * Math.round(getResources().getDimension(R.dimen.browser_thumbnail_shadow_padding)))) + translateFactor + leftImageAdditionnalTranslation});
        // Right image slides from the screen edge inward by translateFactor, adjusted by its own
        // offset; e.g. from 1440 to 1240.
        ObjectAnimator rightImageXAnimator = ObjectAnimator.ofFloat(rightImageContainer, "X", new float[] { metrics.widthPixels, metrics.widthPixels - translateFactor + rightImageAdditionnalTranslation});

        AnimatorSet transitionSet = new AnimatorSet();
        // The left image is animated only in the same case in which prepareEntranceTransition made
        // it visible.
        if(currentPageIsNotFirstItem){
            transitionSet.playTogether(transitionCenterImageScaleXAnimator, transitionCenterImageScaleYAnimator, rightImageXAnimator, leftImageXAnimator);
        }
        else{
            transitionSet.playTogether(transitionCenterImageScaleXAnimator, transitionCenterImageScaleYAnimator, rightImageXAnimator);
        }

        transitionSet.setDuration(duration);
        transitionSet.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {

                // Once the animation ends, the real pager takes over: paging is turned on, the
                // container shown and all three transition images hidden.
                pager.setPagingEnabled(true);
                mContainer.setVisibility(View.VISIBLE);

                rightImageContainer.setVisibility(View.GONE);
                // Puts the neighbours back at their onCreateView X so a later prepare and play
                // starts from a known place.
                rightImageContainer.setX(transitionRightImageContainerStartingX);
                leftImageContainer.setVisibility(View.GONE);
                leftImageContainer.setX(transitionLeftImageContainerStartingX);
                centerImageContainer.setVisibility(View.GONE);


                UIMenu.getUiMenu().resetZoomOnSurface();
                // Resets the drawing surface zoom and then starts a SavingTask with the shared
                // surface, layers and permanent preferences.
                new SavingTask(UIMenu.getUiMenu().getApplicationContext(), UIMenu.getUiMenu().getSurface(), getRlRoot(), UIMenu.getUiMenu().getLayers(), permPrefs, false).execute();
            }
        });
        transitionSet.start();
    }

    /** gets the current thumbnail page onCreateView */
    public void initCurrentPage() {
        // If no id matches, or none is active yet, the first drawing is used. With duplicate ids the
        // last match wins.
        currentPage = 0;
        // A missing preference gives null, which matches no id, so currentPage stays 0.
        String thumbnailPosition 	= permPrefs.getString("activedrawingid", null);
        // Also fills drawingIds, which the adapter and prepareEntranceTransition read afterwards.
        drawingIds = SaveManager.getInstance(getActivity()).getDrawingIds();

        for(int i = 0 ; i < drawingIds.length ; i++){
            if(drawingIds[i].equals(thumbnailPosition)){
                currentPage = i;
            }
        }
    }

    /**
     * Rereads the saved drawings and the active one, as onCreateView does, and opens the pager on
     * it: for a drawing made or removed while the browser was not looking.
     */
    public void refreshDrawings() {
        // Rereads the ids and active drawing first, so the new adapter and the position set below
        // use the same list.
        initCurrentPage();
        setAdapter(new BrowserAdapter(this, R.layout.adapter_browser, drawingIds));
        // setAdapter only stores the adapter, so it is attached to the pager here.
        pager.setAdapter(mAdapter);
        // Offset by the adapter's help page count, so the pager lands on the active drawing and
        // not on a help page.
        pager.setCurrentItem(currentPage + BrowserAdapter.BROWSER_HELP_FILE_COUNT);
    }

    /**
     * Utilities function that returns a pair number
     * @param number An integer
     * @return If the integer is odd, then returns its successor
     */
    public static int getNearestPairNumber(int number){
        // Odd values round up: 777 gives 778 and -3 gives -2, since -3 % 2 is -1; even values are
        // returned unchanged.
        return (number % 2 != 0)? number + 1 : number;
    }

    public RelativeLayout getRlRoot(){
        return rlRoot;
    }

    public ShareMenuFragment getShareMenuFragment(){
        return mShareMenuFragment;
    }

    public Pager getPager() {
        return pager;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Returns the fragment's own array, so changes made by a caller show here too.
     */
    public String[] getDrawingIds() {
        return drawingIds;
    }

    public BrowserAdapter getAdapter() {
        return mAdapter;
    }

    public void setDrawingIds(String[] drawingIds) {
        this.drawingIds = drawingIds;
    }

    /**
     * Only stores the adapter; the pager keeps its current one until setAdapter is called on it,
     * as refreshDrawings does.
     */
    public void setAdapter(BrowserAdapter adapter) {
        this.mAdapter = adapter;
    }

    /**
     * Read by prepareEntranceTransition and playEntranceTransition, so it must be set before the
     * view is created to size the center image.
     */
    public void setThumbnailStartingWidth(int thumbnailStartingWidth) {
        this.thumbnailStartingWidth = thumbnailStartingWidth;
    }

    public void setThumbnailStartingHeight(int thumbnailStartingHeight) {
        this.thumbnailStartingHeight = thumbnailStartingHeight;
    }

    /**
     * Cannot be cleared in this class; it makes each later onCreateView open the pager at position
     * 0.
     */
    public void setFirstLaunch() {
        this.isFirstLaunch = true;
    }

    // Darkens the button while pressed and plays a click sound on release
    class ButtonOnTouchListener implements View.OnTouchListener {
        /**
         * The view whose drawable is tinted; each touch event is read against its size.
         */
        ImageView button;
        /**
         * Whether the finger is down inside the button; a click fires only if this is still true
         * on release.
         */
        boolean pressed;

        public ButtonOnTouchListener(ImageView button) {
            this.button = null;
            this.pressed = false;
            this.button = button;
        }

        protected void updateColorFilter() {
            if(this.pressed) {
                // Multiplying by mid grey roughly halves each color channel, e.g. a channel of 200
                // becomes about 100.
                this.button.getDrawable().setColorFilter(Color.argb(255, 128, 128, 128), PorterDuff.Mode.MULTIPLY);
            } else {
                this.button.getDrawable().setColorFilter(null);
            }

        }

        protected void onButtonClick() {
            SoundManager.getInstance(getActivity().getApplicationContext()).playSound(SoundManager.SOUND_CLICK);
        }

        void setPressed(boolean pressed) {
            // Updates the tint only when the pressed state actually changes, not on every move
            // event.
            if(this.pressed!=pressed) {
                this.pressed = pressed;
                this.updateColorFilter();
            }

        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    setPressed(true);
                    break;
                case MotionEvent.ACTION_UP:
                    // A release after the finger has left the button does nothing, since a move
                    // outside already cleared pressed.
                    if(pressed) {
                        onButtonClick();
                        setPressed(false);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    int x = (int)event.getX();
                    int y = (int)event.getY();
                    // Pressed only while strictly inside the bounds; a point at x or y of 0 counts
                    // as outside.
                    setPressed(x > 0 && y > 0
                            && x < button.getWidth()
                            && y < button.getHeight());
                    break;
                case MotionEvent.ACTION_CANCEL:
                    setPressed(false);
                    break;
            }
            // Always consuming the event keeps the later events of the same gesture coming to this
            // listener.
            return true;
        }
    }

}
