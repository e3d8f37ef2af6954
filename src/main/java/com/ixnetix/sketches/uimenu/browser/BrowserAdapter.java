/*
 * Runs a swipeable gallery of drawing thumbnails: four help pages come first, then one page per
 * saved drawing id, then one trailing page that starts a new drawing. instantiateItem builds each
 * page, fills it from a preloaded bitmap or from a thumbnail file read on a background task, and
 * attaches the click and touch handlers. A tap zooms the browser root up and hands the chosen id
 * to UIMenu once any running save is done and, when switching drawings, once its layers have
 * loaded. A fast multi-finger swipe to the left copies the drawing on disk and rebuilds the
 * adapter with the copy inserted after its source.
 */
package com.ixnetix.sketches.uimenu.browser;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnetix.sketches.Preferences;
import com.ixnetix.sketches.uimenu.UIMenu;
import com.ixnetix.sketches.uimenu.utils.SaveManager;
import com.ixnetix.sketches.uimenu.utils.Utils;
import com.bribevel.sketches.lite.R;

import pl.droidsonroids.gif.GifImageView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Page layout is [help 0..3][drawings][new-drawing page]; views holds the ImageView of every page
 * currently instantiated, indexed by pager position, and is the only record this adapter keeps of
 * thumbnails on screen.
 */
public class BrowserAdapter extends PagerAdapter {

    /**
     * Offset between a pager position and a drawing index: drawing index = position - 4, so
     * position 6 shows drawings[2].
     */
    public static final int BROWSER_HELP_FILE_COUNT = 4;
    public static final String TAG_PAGER_POSITION_PFX = "pager_position_";
    private static final String TAG = "BrowserAdapter";
    private static final int AD_POSITION = 4;
    /**
     * Static, so the ad state and counter carry over when the fragment swaps in a new adapter
     * after a duplication or a new drawing.
     */
    public static boolean adIsReady = false;
    public static boolean adShown = false;
    /**
     * Counts qualifying taps on drawing pages; the tap that finds it at 2 (the third) triggers the
     * interstitial and resets it to 0.
     */
    public static int interstitialCount = 0;
    BrowserFragment mBrowserFragment;
    /**
     * Sized once from getCount() in the constructor; setDrawings does not resize it, which is why
     * callers replace the whole adapter after changing the id list.
     */
    ImageView[] views;
    int loopCounter = 0;
    private int resource;
    String[] drawings;
    /**
     * Optional thumbnails handed over after a duplication, indexed by drawing index; each entry is
     * used once and then nulled.
     */
    private Bitmap[] bitmaps;
    /**
     * Set when a swipe triggers a duplication and cleared on ACTION_UP, so one gesture duplicates
     * at most once.
     */
    boolean swipeActionRunning = false;
    /**
     * True when a page may react to a tap; cleared while opening a drawing or duplicating, and set
     * again only when that work is finished.
     */
    boolean touchOnDrawingConsumed = true;
    /**
     * Guards duplicateDrawing against re-entry until the saving overlay of the previous copy has
     * been hidden.
     */
    boolean duplicating = false;

    public BrowserAdapter(BrowserFragment browserFragment, int resource, String[] drawings) {
        this.mBrowserFragment = browserFragment;
        this.resource = resource;
        this.drawings = drawings;
        views = new ImageView[getCount()];
    }

    public BrowserAdapter(BrowserFragment browserFragment, int resource, String[] drawings, Bitmap[] bitmaps) {
        this(browserFragment, resource, drawings);
        this.bitmaps = bitmaps;
    }

    /**
     * getCurrentPage() is taken as a drawing index, so the help-page offset is added to reach the
     * pager slot; a page not instantiated (null slot) is silently skipped.
     */
    public void setImageBitmapAtCurrentPosition(Bitmap image) {
        int index = mBrowserFragment.getCurrentPage() + BROWSER_HELP_FILE_COUNT;
        if (views[index] != null) {
            views[index].setImageBitmap(image);
            views[index].setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Each call creates a fresh page container, registers its ImageView in views, and returns the
     * container as the key that isViewFromObject compares against.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        final RelativeLayout pageLayout = new RelativeLayout(mBrowserFragment.getActivity());
        final RelativeLayout layout = (RelativeLayout) mBrowserFragment.getActivity().findViewById(R.id.loaderRelativeLayout);
        final GifImageView waitGif = (GifImageView) mBrowserFragment.getActivity().findViewById(R.id.loaderGif);
        // The loader gif is shared activity UI, hidden on every page build so a stale spinner is
        // not left on screen.
        waitGif.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        pageLayout.setBackgroundColor(Color.TRANSPARENT);
        pageLayout.setLayoutParams(layoutParams);

        TextView tv2 = (TextView) mBrowserFragment.getActivity().findViewById(R.id.tv2);
        tv2.setBackgroundColor(Color.TRANSPARENT);

        DisplayMetrics dpm = new DisplayMetrics();
        ((WindowManager) mBrowserFragment.getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dpm);
        // Thumbnails take 72% of each screen dimension, e.g. 1080 x 1920 pixels gives 777.6 and
        // 1382.4, rounded to 778 and 1382 before getNearestPairNumber adjusts them.
        int width = Math.round(dpm.widthPixels * 0.72F);
        int height = Math.round(dpm.heightPixels * 0.72F);
        width = BrowserFragment.getNearestPairNumber(width);
        height = BrowserFragment.getNearestPairNumber(height);
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(width, height);
        imageParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        final ImageView imageView = new ImageView(mBrowserFragment.getActivity());
        // White background shows until a bitmap arrives; it is what the page keeps when no
        // thumbnail can be loaded.
        imageView.setBackgroundColor(Color.WHITE);
        imageView.setLayoutParams(imageParams);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        views[position] = imageView;

        // The first pages are help files; drawings start after them
        final int drawnCount = position - BROWSER_HELP_FILE_COUNT;
        // Negative means a help page (positions 0..3); drawnCount equal to drawings.length is the
        // trailing new-drawing page, which gets an empty white ImageView.
        if (drawnCount < 0) {
            // help file drawables are consecutive resources
            imageView.setImageResource(2130837589 + position);
        } else if (drawnCount < drawings.length) {
            // Falls back to reading the thumbnail file when no preloaded bitmap exists for this
            // drawing or it was already consumed.
            if (bitmaps == null || drawnCount >= bitmaps.length || bitmaps[drawnCount] == null) {
                new ImageLoadingTask(this, drawings[drawnCount], imageView).execute();
            } else {
                imageView.setImageBitmap(bitmaps[drawnCount]);
                imageView.setBackgroundColor(Color.WHITE);
                // Cleared after use so a later rebuild of the same page, after destroyItem,
                // reloads from the file instead of reusing this reference.
                bitmaps[drawnCount] = null;
            }
        }
        pageLayout.addView(imageView);
        // Help pages get no handlers; drawing pages and the new-drawing page respond to taps.
        if (drawnCount >= 0) {

            tv2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                }
            });
            pageLayout.setOnClickListener(new View.OnClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                @Override
                public void onClick(View v) {
                    layout.setBackgroundColor(Color.TRANSPARENT);
                    // A tap while the share menu is open only closes it, without opening a
                    // drawing.
                    if (mBrowserFragment.getShareMenuFragment().isDisplayed()) {
                        mBrowserFragment.getShareMenuFragment().hide();
                    } else {
                        // Consumed on the first tap so a double tap cannot start two transitions;
                        // displayCanvasFromBrowser sets it back.
                        if (touchOnDrawingConsumed) {
                            touchOnDrawingConsumed = false;
                            String drawingId;
                            // The trailing page has no id of its own, so SaveManager creates one
                            // and the flag passed below marks it as new.
                            if (drawnCount < drawings.length) {
                                drawingId = drawings[drawnCount];
                            } else {
                                drawingId = SaveManager.getInstance(mBrowserFragment.getActivity()).createNewDrawing();
                            }
                            Log.d(TAG, "selected drawingID :" + drawingId);
                            returnOnCanvasWithAnimation(drawingId, drawnCount >= drawings.length);
                            if (!Preferences.adsDesactivate) {
                                try {
                                    // Post-increment compares the old value: counts 0 and 1 only
                                    // ensure an interstitial is loaded, count 2 shows it when
                                    // adIsReady and then restarts the cycle at 0.
                                    if (interstitialCount++ == 2) {
                                        layout.setClickable(false);
                                        waitGif.setClickable(false);
                                        waitGif.setAlpha((float) 0.9);
                                        ((UIMenu) mBrowserFragment.getActivity()).hideToolMenu(false);
                                        if (adIsReady) {
                                            waitGif.setVisibility(View.VISIBLE);
                                            ((UIMenu) mBrowserFragment.getActivity()).showInterstitial();
                                        }
                                        waitGif.setVisibility(View.INVISIBLE);
                                        interstitialCount = 0;
                                    } else {
                                        if (((UIMenu) mBrowserFragment.getActivity()).getInterstitial() == null) {
                                            ((UIMenu) mBrowserFragment.getActivity()).loadInterstitial();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.getMessage();
                                }
                            }
                        }
                    }
                }
            });
            Log.d(TAG, "pas de bug");

            // The swipe-to-duplicate gesture is attached only to existing drawings, not to the
            // new-drawing page.
            if (drawnCount < drawings.length) {
                // A fast multi-finger swipe to the left duplicates the drawing
                pageLayout.setOnTouchListener(new View.OnTouchListener() {
                    private static final int MIN_VELOCITY = 100;
                    private static final int MIN_DISTANCE = 10;

                    // Per pointer id: accumulated horizontal travel in pixels (negative is
                    // leftward) and the event time it went down, used to derive speed.
                    private Map pointerDistances = new HashMap();
                    private Map pointerDownTime = new HashMap();
                    private boolean twoPlusGesture = false;

                    // Returns false until a second pointer has gone down, so single-finger taps
                    // fall through to the click listener and single-finger swipes still page the
                    // pager.
                    public synchronized boolean onTouch(View view, MotionEvent ev) {
                        // Keeps the ViewPager from taking a multi-finger move as a page swipe; the
                        // release on ACTION_UP lets normal paging resume.
                        if (ev.getPointerCount() >= 2) {
                            mBrowserFragment.getPager().requestDisallowInterceptTouchEvent(true);
                        }
                        if (ev.getAction() == MotionEvent.ACTION_UP) {
                            mBrowserFragment.getPager().requestDisallowInterceptTouchEvent(false);
                        }
                        switch (ev.getActionMasked()) {

                            // A new gesture resets the multi-pointer flag and starts tracking the
                            // first pointer at zero travel.
                            case MotionEvent.ACTION_DOWN:
                                twoPlusGesture = false;
                                pointerDistances.put(ev.getPointerId(0), 0);
                                pointerDownTime.put(ev.getPointerId(0), ev.getEventTime());
                                break;

                            case MotionEvent.ACTION_POINTER_DOWN:
                                pointerDistances.put(ev.getPointerId(ev.getActionIndex()), 0);
                                pointerDownTime.put(ev.getPointerId(ev.getActionIndex()), ev.getEventTime());
                                twoPlusGesture = true;
                                break;

                            case MotionEvent.ACTION_POINTER_UP:
                                pointerDistances.remove(ev.getPointerId(ev.getActionIndex()));
                                pointerDownTime.remove(ev.getPointerId(ev.getActionIndex()));
                                break;

                            case MotionEvent.ACTION_UP:
                                pointerDistances.remove(ev.getPointerId(0));
                                pointerDownTime.remove(ev.getPointerId(0));
                                // Lifting the last finger ends the gesture, allowing the next
                                // swipe to duplicate again.
                                swipeActionRunning = false;
                                break;

                            case MotionEvent.ACTION_MOVE:
                                List<Integer> verticalPointerDistances = new ArrayList<Integer>();
                                int distance;
                                for (int i = 0; i < ev.getPointerCount(); ++i) {
                                    // Only the batched history is measured: travel is the last
                                    // historical X minus the first one for this event, and an
                                    // event without history adds nothing.
                                    if (ev.getHistorySize() > 0) {
                                        distance = (int) (ev.getHistoricalX(i, ev.getHistorySize() - 1) - ev.getHistoricalX(i, 0));
                                    } else {
                                        distance = 0;
                                    }
                                    pointerDistances.put(ev.getPointerId(i), (int) pointerDistances.get(ev.getPointerId(i)) + distance);
                                    // Collects indices of pointers whose total leftward travel
                                    // exceeds 10 dp in pixels; rightward or short moves never
                                    // count.
                                    if (-(int) pointerDistances.get(ev.getPointerId(i)) > Utils.dpToPixels(mBrowserFragment.getActivity(), MIN_DISTANCE)) {
                                        verticalPointerDistances.add(i);
                                    }
                                }

                                int velocity = 0;
                                // Needs at least two pointers moving left; each one's speed is its
                                // travel in dp divided by seconds since it went down, then the
                                // speeds are averaged.
                                if (verticalPointerDistances.size() >= 2) {
                                    for (Integer i : verticalPointerDistances) {
                                        velocity = (int) (Utils.pixelsToDp(mBrowserFragment.getActivity(), (Integer) pointerDistances.get(ev.getPointerId(i))) / (((float) (ev.getEventTime() - (long) pointerDownTime.get(ev.getPointerId(i))) / 1000.0f)) + velocity);
                                    }
                                    velocity /= verticalPointerDistances.size();
                                }

                                // Velocity is negative for leftward motion, e.g. two fingers each
                                // at -300 px with 2 pixels per dp over 0.5 s give -300 dp/s, and
                                // 300 exceeds 100.
                                if (-velocity > MIN_VELOCITY && !swipeActionRunning) {
                                    swipeActionRunning = true;
                                    duplicateDrawing();
                                }
                                break;
                        }

                        return twoPlusGesture;
                    }
                });
            }

        }
        container.addView(pageLayout);
        return pageLayout;
    }

    /**
     * Paging stays disabled from here until the pager is rebuilt, so the user cannot swipe away
     * during the transition.
     */
    final void returnOnCanvasWithAnimation(final String drawingId, final boolean newDrawing) {
        mBrowserFragment.getPager().setPagingEnabled(false);

        DisplayMetrics dpm = new DisplayMetrics();
        ((WindowManager) mBrowserFragment.getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dpm);

        // 1.3888888 is about 1 / 0.72, scaling the root so the 72% thumbnail grows to fill the
        // screen before the canvas appears.
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(mBrowserFragment.getRlRoot(), "scaleX", 1, 1.3888888F);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(mBrowserFragment.getRlRoot(), "scaleY", 1, 1.3888888F);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
        animatorSet.setDuration(mBrowserFragment.getResources().getInteger(R.integer.browser_transition));
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The canvas is requested only after the zoom completes, so the two transitions do
                // not overlap.
                waitForSaveTodisplayCanvas(drawingId, newDrawing);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        animatorSet.start();
    }

    /**
     * Entry point with no retry count and no overlay view yet.
     */
    final void waitForSaveTodisplayCanvas(final String drawingId, final boolean newDrawing) {
        waitForSaveTodisplayCanvas(drawingId, newDrawing, 0, null);
    }

    /**
     * Polls SaveManager every 50 ms while a save runs; each round shows the working overlay
     * through displaySave and passes the returned view on, so the last one can be hidden when the
     * save is done.
     */
    final void waitForSaveTodisplayCanvas(final String drawingId, final boolean newDrawing, final int position, final ImageView imageView) {
        try {
            if (SaveManager.getInstance(mBrowserFragment.getActivity()).hasRunningSave()) {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Both branches retry the same way with the count raised by one; only
                        // loopCounter differs, being raised or reset.
                        if (position < 10 && imageView != null) {
                            loopCounter++;
                            waitForSaveTodisplayCanvas(drawingId, newDrawing, position + 1, SaveManager.getInstance(mBrowserFragment.getActivity()).displaySave(mBrowserFragment.getRlRoot(), R.drawable.working_overlay));
                        } else {
                            loopCounter = 0;
                            waitForSaveTodisplayCanvas(drawingId, newDrawing, position + 1, SaveManager.getInstance(mBrowserFragment.getActivity()).displaySave(mBrowserFragment.getRlRoot(), R.drawable.working_overlay));
                        }
                    }
                }, 50);
            } else {
                // A fragment detached during the wait has no activity, and the request is then
                // dropped.
                if (mBrowserFragment.getActivity() != null) {
                    if (imageView != null) {
                        SaveManager.getInstance(mBrowserFragment.getActivity()).hideSave(imageView, null);
                    }
                    SaveManager.DrawingLoadedListener listener = null;
                    // Only wait for layers to load when switching to another drawing
                    if (!drawingId.equals(mBrowserFragment.getActivity().getSharedPreferences("permanent_settings", Context.MODE_PRIVATE).getString("activedrawingid", null))) {
                        listener = new DefaultDrawingLoadedListener(this, drawingId, newDrawing);
                        listener.init();
                    }
                    Intent intent = new Intent(mBrowserFragment.getActivity(), UIMenu.class);
                    intent.putExtra("intent_drawing_id_to_load", drawingId);
                    intent.putExtra("intent_new_drawing", newDrawing);
                    ((UIMenu) mBrowserFragment.getActivity()).onActivityResult(1, Activity.RESULT_OK, intent, listener);

                    // With a listener, displayCanvasFromBrowser runs later from onAllLayersLoaded
                    // instead.
                    if (listener == null) {
                        displayCanvasFromBrowser(drawingId, newDrawing);
                    }
                }
            }
        } catch (Exception e) {
            System.exit(0);
        }
    }

    /**
     * Reads one drawing's thumbnail off the UI thread and sets it on the page's ImageView when
     * done.
     */
    class ImageLoadingTask extends AsyncTask<Void, Integer, Bitmap> {
        /**
         * Weak so a page destroyed while the file is read does not keep its ImageView alive;
         * showThumbnail then finds null and does nothing.
         */
        private WeakReference imageViewRef;
        private String drawingId;

        final BrowserAdapter adapter;

        public ImageLoadingTask(BrowserAdapter adapter, String drawingId, ImageView imageView) {
            super();
            this.adapter = adapter;
            this.drawingId = drawingId;
            imageViewRef = new WeakReference(imageView);
        }

        protected Bitmap doInBackground(Void... v) {
            return loadThumbnail();
        }

        protected void onPostExecute(Bitmap result) {
            showThumbnail(result);
        }

        protected Bitmap loadThumbnail() {
            // A fragment detached meanwhile has no files to read from: the page, gone too, stays blank.
            if (this.adapter.mBrowserFragment.getActivity() == null) {
                return null;
            }
            File externalFilesDir = adapter.mBrowserFragment.getActivity().getExternalFilesDir(null);
            File thumbnailDirectory = new File(externalFilesDir, "thumbnails");
            // Thumbnails live under the app's external files directory in
            // thumbnails/thumbnail-<id>.png.
            File file = new File(thumbnailDirectory, String.format("thumbnail-%s.png", drawingId));
            // decodeFile returns null for a missing or unreadable file, which showThumbnail
            // ignores.
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            return bitmap;
        }

        /**
         * Runs on the UI thread; the white placeholder background is dropped only when a bitmap
         * actually arrived.
         */
        protected void showThumbnail(Bitmap bitmap) {
            ImageView imageView = (ImageView) imageViewRef.get();
            if (imageView != null) {
                if (bitmap != null) {
                    imageView.setBackgroundColor(Color.TRANSPARENT);
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    }

    /**
     * Final step of opening a drawing: hides the browser, undoes its zoom, and for a new drawing
     * adds the id and rebuilds the pager.
     */
    final void displayCanvasFromBrowser(final String drawingId, final boolean newDrawing) {
        try {
            ((UIMenu) mBrowserFragment.getActivity()).scheduleAutoSave(20000);
        } catch (final Exception ex) {
            ex.getStackTrace();
        }
        FragmentTransaction ftr = mBrowserFragment.getFragmentManager().beginTransaction();
        ftr.hide(mBrowserFragment);
        ftr.commit();
        // Runs the hide now rather than later, so the browser is gone before its layout is reset
        // below.
        mBrowserFragment.getFragmentManager().executePendingTransactions();
        // Reopens the pages to taps that returned here.
        touchOnDrawingConsumed = true;
        resetBrowserLayout();

        if (newDrawing) {
            // Appends the new id at the end, e.g. [a, b] becomes [a, b, c], matching the trailing
            // page it was created from.
            final String[] newDrawingIds = new String[mBrowserFragment.getDrawingIds().length + 1];
            String[] _drawings = mBrowserFragment.getDrawingIds();
            System.arraycopy(_drawings, 0, newDrawingIds, 0, _drawings.length);
            newDrawingIds[_drawings.length] = drawingId;
            mBrowserFragment.setDrawingIds(newDrawingIds);
            mBrowserFragment.getAdapter().setDrawings(newDrawingIds);
            // A fresh adapter is needed because views was sized for the old count; it also starts
            // with paging enabled by the pager rebuild path.
            mBrowserFragment.setAdapter(new BrowserAdapter(mBrowserFragment, R.layout.adapter_browser, mBrowserFragment.getDrawingIds()));
            mBrowserFragment.getPager().setAdapter(mBrowserFragment.getAdapter());
            // Lands the pager on the new drawing's slot, offset past the help pages.
            mBrowserFragment.getPager().setCurrentItem(mBrowserFragment.getCurrentPage() + BROWSER_HELP_FILE_COUNT);
        }
    }

    /**
     * Undoes the 1.3888888 zoom and hides the pager container, leaving the browser ready for its
     * next display.
     */
    public void resetBrowserLayout() {
        mBrowserFragment.getRlRoot().findViewById(R.id.BR_pagerContainer).setVisibility(View.INVISIBLE);
        mBrowserFragment.getRlRoot().setScaleX(1);
        mBrowserFragment.getRlRoot().setScaleY(1);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Clearing the slot lets other methods tell that a page's thumbnail is no longer
        // available, as the bitmap copy in a duplication does.
        views[position] = null;
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Help pages plus drawings plus one new-drawing page, e.g. 3 drawings give 8 pages: 0..3
        // help, 4..6 drawings, 7 new.
        return drawings.length + 1 + BROWSER_HELP_FILE_COUNT;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    /**
     * Receives SaveManager's signal that a switched-to drawing has all its layers loaded, and only
     * then closes the browser.
     */
    public class DefaultDrawingLoadedListener extends SaveManager.DrawingLoadedListener {

        final BrowserAdapter adapter;
        String drawingId;
        boolean newDrawing;

        public DefaultDrawingLoadedListener(BrowserAdapter browserAdapter, String drawingId, boolean newDrawing) {
            super();
            this.adapter = browserAdapter;
            this.drawingId = drawingId;
            this.newDrawing = newDrawing;
        }

        public void onAllLayersLoaded() {
            try {
                // The callback may arrive off the UI thread, so the fragment and view work is
                // posted to it; a detached fragment makes getActivity() null and the exception is
                // swallowed.
                this.adapter.mBrowserFragment.getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        adapter.displayCanvasFromBrowser(drawingId, newDrawing);
                    }
                });
            } catch (Exception ex) {
                ex.getStackTrace();
            }
        }

    }

    /**
     * Copies the drawing on the current page: an animated clone slides away, SaveManager copies
     * the files in the background, then the pager is rebuilt with the copy placed after its
     * source.
     */
    final void duplicateDrawing() {
        if (!duplicating) {
            duplicating = true;
            // Blocks taps for the whole duplication; both flags return only when the saving
            // overlay is hidden at the end.
            touchOnDrawingConsumed = false;

            mBrowserFragment.getPager().setPagingEnabled(false);
            final ImageView workingSaveView = SaveManager.getInstance(mBrowserFragment.getActivity()).displaySave(mBrowserFragment.getRlRoot());

            DisplayMetrics dpm = new DisplayMetrics();
            ((WindowManager) mBrowserFragment.getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dpm);

            int width = Math.round(dpm.widthPixels * 0.72F);
            int height = Math.round(dpm.heightPixels * 0.72F);
            width = mBrowserFragment.getNearestPairNumber(width);
            height = mBrowserFragment.getNearestPairNumber(height);

            LayoutInflater inflater = (LayoutInflater) mBrowserFragment.getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            final RelativeLayout content = (RelativeLayout) inflater.inflate(R.layout.adapter_browser, null);

            ImageView thumbnailToclone = (ImageView) content.findViewById(R.id.BR_imageView_drawing);
            thumbnailToclone.setLayoutParams(new RelativeLayout.LayoutParams(width, height));

            // Pager position minus the help offset gives the source drawing; the gesture is
            // attached only to drawing pages, so this index is in range.
            int duplicationIndex = mBrowserFragment.getPager().getCurrentItem();
            duplicationIndex -= BROWSER_HELP_FILE_COUNT;
            final String drawingId = mBrowserFragment.getDrawingIds()[duplicationIndex];
            // Ids are parsed as numbers and the copy takes the next value, e.g. 1500 gives 1501; a
            // non-numeric id throws here.
            final String newDrawingId = String.valueOf(Long.parseLong(drawingId) + 1);
            // A thumbnail not loaded yet, or without a readable file, leaves the page and its clone blank.
            if (views[mBrowserFragment.getPager().getCurrentItem()].getDrawable() != null) {
                // The drawable is cast to BitmapDrawable, as set by setImageBitmap on these pages.
                thumbnailToclone.setImageBitmap(((BitmapDrawable) views[mBrowserFragment.getPager().getCurrentItem()].getDrawable()).getBitmap());
            }
            thumbnailToclone.setBackgroundColor(Color.TRANSPARENT);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            content.setLayoutParams(layoutParams);

            // Adding at the child count puts the clone on top of the browser content.
            int index = mBrowserFragment.getRlRoot().getChildCount();
            mBrowserFragment.getRlRoot().addView(content, index);

            int margin = mBrowserFragment.getResources().getDimensionPixelSize(R.dimen.browser_drawing_margin);
            // Slides the clone left by one pager width plus the drawing margin, mirroring the
            // swipe direction.
            float targetValue = content.getTranslationX() - margin - mBrowserFragment.getPager().getWidth();
            ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(content, "translationX", content.getTranslationX(), targetValue);
            translationXAnimator.setDuration(mBrowserFragment.getResources().getInteger(R.integer.duplicate_transition_duration));
            translationXAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The copy starts only when the slide animation ends, and the pager is rebuilt
                    // only after the copy has finished.
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            return duplicateInBackground(params);
                        }

                        @Override
                        protected void onPostExecute(Void nothing) {
                            onDuplicateFinished(nothing);
                        }

                        protected Void duplicateInBackground(Void... nothing) {
                            // Background work: copies the source drawing's saved data under the
                            // new id.
                            SaveManager.getInstance(mBrowserFragment.getActivity()).duplicateDrawing(drawingId, newDrawingId);
                            return null;
                        }

                        protected void onDuplicateFinished(Void nothing) {
                            String[] newDrawingIds = new String[mBrowserFragment.getDrawingIds().length + 1];
                            // Read again here because the current item at the end of the copy is
                            // treated as the source position.
                            int targetDrawingIndex = mBrowserFragment.getPager().getCurrentItem();
                            targetDrawingIndex -= BROWSER_HELP_FILE_COUNT;
                            // Pager slot of the copy: one past the source, e.g. source drawing 2
                            // lands on position 7.
                            int targetBitmapIndex = targetDrawingIndex + BROWSER_HELP_FILE_COUNT + 1;

                            // Insert the copy right after the source drawing
                            System.arraycopy(mBrowserFragment.getDrawingIds(), 0, newDrawingIds, 0, targetDrawingIndex + 1);
                            // Moves the tail one slot right, e.g. [10, 11, 20] with source 0
                            // becomes [10, _, 11, 20] before the new id fills the gap.
                            System.arraycopy(mBrowserFragment.getDrawingIds(), targetDrawingIndex + 1, newDrawingIds, targetDrawingIndex + 2, mBrowserFragment.getDrawingIds().length - 1 - targetDrawingIndex);
                            newDrawingIds[targetDrawingIndex + 1] = newDrawingId;

                            // Shift following ids that collide with the new one
                            for (int i = targetDrawingIndex + 1; i < newDrawingIds.length - 1; ++i) {
                                if (newDrawingIds[i].equals(newDrawingIds[i + 1])) {
                                    newDrawingIds[i + 1] = String.valueOf(Long.parseLong(newDrawingIds[i + 1]) + 1);
                                } else {
                                    break;
                                }
                            }

                            Bitmap[] newBitmaps = new Bitmap[newDrawingIds.length];
                            int j;

                            for (int i = 0; i < newBitmaps.length; ++i) {
                                // Maps new drawing indices to old pager slots: entries up to and
                                // including the copy reuse the source's index, later ones shift
                                // back by one, so the copy shows the source's thumbnail, e.g.
                                // source 0 maps new 0 and 1 to views[4] and new 2 to views[5].
                                j = i < targetDrawingIndex + 1 ? i : i - 1;
                                j += BROWSER_HELP_FILE_COUNT;
                                // Pages not instantiated have no bitmap; their null entries make
                                // the new adapter read thumbnail files instead.
                                if (views[j] != null && views[j].getDrawable() != null) {
                                    newBitmaps[i] = ((BitmapDrawable) views[j].getDrawable()).getBitmap();
                                } else {
                                    newBitmaps[i] = null;
                                }
                            }

                            mBrowserFragment.setDrawingIds(newDrawingIds);
                            mBrowserFragment.getAdapter().setDrawings(mBrowserFragment.getDrawingIds());
                            // The new adapter gets the carried-over bitmaps so visible thumbnails
                            // appear without waiting for file reads.
                            mBrowserFragment.setAdapter(new BrowserAdapter(mBrowserFragment, R.layout.adapter_browser,
                                    mBrowserFragment.getDrawingIds(), newBitmaps));
                            mBrowserFragment.getPager().setAdapter(mBrowserFragment.getAdapter());
                            mBrowserFragment.getPager().setCurrentItem(targetBitmapIndex);
                            // The clone is removed only after the new pager is in place, so the
                            // copy's page takes over where the clone slid to.
                            mBrowserFragment.getRlRoot().removeView(content);

                            mBrowserFragment.getPager().setPagingEnabled(true);
                            SaveManager.getInstance(mBrowserFragment.getActivity()).hideSave(workingSaveView, new SaveManager.OnMessageHiddenListener() {
                                @Override
                                public void onMessageHidden() {
                                    duplicating = false;
                                    touchOnDrawingConsumed = true;
                                }
                            });
                        }
                    }.execute();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });
            translationXAnimator.start();
        }
    }

    /**
     * Swaps the id list only; views and getCount-sized state stay as they were.
     */
    public void setDrawings(String[] newDrawingIds) {
        this.drawings = newDrawingIds;
    }
}
