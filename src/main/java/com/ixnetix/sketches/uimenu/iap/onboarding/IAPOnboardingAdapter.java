/*
 * Builds a one-page in-app-purchase onboarding pager for a no-ads offer, with every view laid out
 * in code. The adapter gives the pager a new ItemFragment, which draws a scaled white page, a
 * title, a description, a buy button and a try-one-hour button. Product data arrives through the
 * IapListener callbacks: the adapter keeps the product in a static field and rewrites the price on
 * buy buttons that were registered while the price was still unknown. ButtonOnTouchListener turns
 * raw touch events into a pressed state and a click; its two subclasses redraw the button on each
 * change and start a purchase through IapManager or a trial through Try1HourManager.
 * BackgroundLoadTask decodes the page image off the main thread.
 */
package com.ixnetix.sketches.uimenu.iap.onboarding;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnetix.sketches.Preferences;
import com.ixnetix.sketches.Sketches;
import com.ixnetix.sketches.uimenu.UIMenu;
import com.ixnetix.sketches.uimenu.iap.IapManager;
import com.ixnetix.sketches.uimenu.iap.IapManager.IapListener;
import com.ixnetix.sketches.uimenu.iap.IapManager.IapProduct;
import com.ixnetix.sketches.uimenu.iap.MySku;
import com.ixnetix.sketches.uimenu.iap.Try1HourManager;
import com.ixnetix.sketches.uimenu.utils.SoundManager;
import com.ixnetix.sketches.uimenu.utils.Utils;
import com.bribevel.sketches.lite.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Acts both as the pager's fragment source and as the receiver of product-data callbacks, which
 * feed the static product and buyButtons fields shared with ItemFragment.
 */
@SuppressLint("NewApi") public class IAPOnboardingAdapter extends FragmentStatePagerAdapter implements IapListener {

    private static final String TAG = "IAPOnboardingAdapter";

    /**
     * These layout constants are coordinates and sizes on the 730 by 600 reference page (PageWidth
     * by PageHeight); onCreateView multiplies each by refScale before converting it to pixels.
     */
    private final static int DescriptionOriginY = 485;
    private final static int DescriptionSize = 22;
    private final static int DotOriginY = 570;
    private final static int DotSize = 16;
    private final static int FirstPageButtonCornerRadius = 6;
    private final static int FirstPageButtonHeight = 50;
    private final static int FirstPageButtonOriginX = 565;
    private final static int FirstPageButtonStrokeWidth = 1;
    private final static int FirstPageButtonTitleSize = 22;
    private final static int FirstPageButtonWidth = 135;
    private final static int FirstPageBuyButtonOriginY = 445;
    private final static int FirstPageTextOriginX = 30;
    private final static int FirstPageTryButtonOriginY = 515;
    private final static int TitleOriginY = 445;
    private final static int TitleSize = 32;

    private final static int PageCount = 0;
    /**
     * These arrays are read from resources in the static initializer, so Sketches.getApplication()
     * must already return a live application the first time this class is loaded.
     */
    private final static String[] Titles = Sketches.getApplication().getResources().getStringArray(R.array.onboarding_titles);
    private final static String[] Descriptions = Sketches.getApplication().getResources().getStringArray(R.array.onboarding_descriptions);

    /**
     * Raw list of WeakReference objects to buy-button TextViews that were built before any price
     * was known; the weak references let the views be collected while they stay in this static
     * list.
     */
    public static ArrayList buyButtons = null;
    /**
     * Last product delivered to onProductDataReceived, shared by every adapter and fragment; it
     * stays null until the first delivery.
     */
    public static IapProduct product = null;

    public final static int PageWidth = 730;
    public final static int PageHeight = 600;

    private Activity currentActivity;

    private Bitmap dotOff = null;
    private Bitmap dotOn = null;

    /**
     * Decodes both page-indicator bitmaps once, when the adapter is created, using the given
     * activity's resources and fragment manager.
     */
    public IAPOnboardingAdapter(Activity currentActivity) {
        super (currentActivity.getFragmentManager());
        this.currentActivity = currentActivity;
        this.dotOff = BitmapFactory.decodeResource(currentActivity.getResources(), R.drawable.page_indicator_off);
        this.dotOn = BitmapFactory.decodeResource(currentActivity.getResources(), R.drawable.page_indicator_on);
    }

    @Override
    public int getCount() {
        // A single page is reported, so the pager only ever asks getItem for position 0.
        return 1;
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is built on every call. Its position field is not set here, so it keeps 0
        // and onCreateView takes the first-page branch.
        Log.d(TAG, "getItem: " + position);

        return new ItemFragment();
    }

    @Override
    public void onPurchaseBegun(String sku) { }

    @Override
    public void onPurchaseSucceeded(String sku) {
        // Only the preferences flag is changed; the views built here are not updated.
        Preferences.adsDesactivate = true;
    }

    @Override
    public void onPurchaseFailed(String sku) { }

    @Override
    public void onProductDataReceived(IapProduct product) {
        // The product is stored before the buttons are walked, so fragments constructed after this
        // call read the price straight from the static field.
        IAPOnboardingAdapter.product = product;

        // Update the price on every buy button that is still alive
        if (buyButtons != null) {
            for (Object buttonReference : buyButtons) {
                // References whose TextView has already been collected return null and are
                // skipped; they stay in the list.
                TextView button = (TextView) ((WeakReference) buttonReference).get();
                if (button != null)
                    button.setText(product.getPrice());
            }
        }
    }

    @Override
    public void onProductAvailabilityChanged(String sku) { }

    public static class ItemFragment extends Fragment {
        public int position = 0;
        /**
         * Copied from the static field when the fragment object is constructed, not when its view
         * is built, so a fragment made before the price arrived keeps null here and registers its
         * button for a later update.
         */
        public IapProduct product = IAPOnboardingAdapter.product;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            Display display = this.getActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            // Compute reference scale: 1.0 if screen height >= 600
            float refScale = Math.min(1.0f, ((float)size.y / PageHeight));

            // A transparent full-screen container holds the centred page background; the texts and
            // buttons are placed in it by absolute setX/setY offsets.
            RelativeLayout containerLayout = new RelativeLayout(this.getActivity());
            RelativeLayout.LayoutParams containerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            containerLayout.setBackgroundColor(0x00000000);
            containerLayout.setLayoutParams(containerLayoutParams);

            // For example, on a screen 480 pixels high refScale is 480/600 = 0.8, so the box is
            // 730*0.8 = 584 by 600*0.8 = 480 before Utils converts it. On any screen at least 600
            // high, refScale stays 1 and the page keeps its reference size.
            float boxWidth = IAPOnboardingAdapter.PageWidth * refScale;
            float boxHeight = IAPOnboardingAdapter.PageHeight * refScale;
            RelativeLayout.LayoutParams pageLayoutParams = new RelativeLayout.LayoutParams(Utils.dpxToPixels(this.getActivity(), boxWidth), Utils.dpyToPixels(this.getActivity(), boxHeight));
            pageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

            ImageView background = new ImageView(this.getActivity());
            background.setBackgroundColor(0xFFFFFFFF);
            background.setLayoutParams(pageLayoutParams);
            background.setScaleType(ImageView.ScaleType.FIT_XY);
            // Only a weak reference to the ImageView goes to the task, so a view discarded before
            // decoding finishes can be collected; showImage then finds null and does nothing.
            WeakReference weakRef = new WeakReference(background);
            (new BackgroundLoadTask(this, weakRef)).execute(new Void[0]);

            containerLayout.addView(background);

            float indicatorSize = DotSize * refScale;
            RelativeLayout.LayoutParams dotLayoutParams = new RelativeLayout.LayoutParams(Utils.dpxToPixels(this.getActivity(), indicatorSize) * 1, Utils.dpyToPixels(this.getActivity(), indicatorSize + 2));
            dotLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

            RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

            TextView titleText = new TextView(this.getActivity());
            titleText.setText(R.string.noMoreAds_title);
            // COMPLEX_UNIT_PX makes the TextView take the converted value as raw pixels, so the
            // system does not scale it a second time.
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.dpyToPixels(this.getActivity(), TitleSize * refScale));
            titleText.setTextColor(0xFFFFFFFF);
            titleText.setTypeface(null, Typeface.BOLD);
            titleText.setLayoutParams(textLayoutParams);
            if (this.position == 0)
                titleText.setX(Utils.dpxToPixels(this.getActivity(), FirstPageTextOriginX * refScale));
            titleText.setY(Utils.dpyToPixels(this.getActivity(), TitleOriginY * refScale));
            containerLayout.addView(titleText);

            TextView descriptionText = new TextView(this.getActivity());
            descriptionText.setText(R.string.noMoreAds_description);
            descriptionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.dpyToPixels(this.getActivity(), DescriptionSize * refScale));
            descriptionText.setTextColor(0xFF888888);
            descriptionText.setLayoutParams(textLayoutParams);
            descriptionText.setX(Utils.dpxToPixels(this.getActivity(), FirstPageTextOriginX * refScale));
            descriptionText.setY(Utils.dpyToPixels(this.getActivity(), DescriptionOriginY * refScale));
            containerLayout.addView(descriptionText);

            float buttonWidth = 200 * refScale;
            float buttonHeight = 60 * refScale;
            RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(Utils.dpxToPixels(this.getActivity(), buttonWidth), Utils.dpyToPixels(this.getActivity(), buttonHeight));

            GradientDrawable buttonDrawable;

            // Both buttons are built only on the first page; any other position gets just the
            // background, title and description.
            if (this.position == 0) {
                buttonDrawable = new GradientDrawable();
                buttonDrawable.setCornerRadius(Utils.dpxToPixels(this.getActivity(), FirstPageButtonCornerRadius * refScale));
                buttonDrawable.setColor(0xFFFFFFFF);
                // The buy and try buttons share one width and height and one X origin; they differ
                // only in Y (445 against 515 on the reference page), which stacks the try button
                // below the buy button.
                RelativeLayout.LayoutParams buyButtonLayoutParams = new RelativeLayout.LayoutParams(Utils.dpxToPixels(this.getActivity(), FirstPageButtonWidth * refScale), Utils.dpyToPixels(this.getActivity(), FirstPageButtonHeight * refScale));
                TextView buyButtonLabel = new TextView(this.getActivity());

                // setBackground is only available from 4.1 on
                if (Build.VERSION.SDK_INT >= 16)
                    buyButtonLabel.setBackground(buttonDrawable);
                else
                    buyButtonLabel.setBackgroundDrawable(buttonDrawable);
                buyButtonLabel.setText(this.getString(R.string.onboarding_price));
                buyButtonLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.dpyToPixels(this.getActivity(), FirstPageButtonTitleSize * refScale));
                buyButtonLabel.setTextColor(Color.argb(0xFF, 0x42, 0x4A, 0x4D));
                buyButtonLabel.setLayoutParams(buyButtonLayoutParams);
                buyButtonLabel.setGravity(Gravity.CENTER);
                buyButtonLabel.setX(Utils.dpxToPixels(this.getActivity(), FirstPageButtonOriginX * refScale));
                buyButtonLabel.setY(Utils.dpyToPixels(this.getActivity(), FirstPageBuyButtonOriginY * refScale));
                buyButtonLabel.setOnTouchListener(new BuyButtonTouchListener(this, buyButtonLabel, refScale));
                containerLayout.addView(buyButtonLabel);

                // When the price is already known it replaces the placeholder text at once.
                // Otherwise the button is queued in buyButtons, and onProductDataReceived writes
                // the price when the data arrives.
                if (this.product != null)
                    buyButtonLabel.setText(this.product.getPrice());
                else {
                    // The list is created lazily on the first button that needs a deferred price.
                    if (IAPOnboardingAdapter.buyButtons == null)
                        IAPOnboardingAdapter.buyButtons = new ArrayList();
                    IAPOnboardingAdapter.buyButtons.add(new WeakReference(buyButtonLabel));
                }

                RelativeLayout.LayoutParams tryButtonLayoutParams = new RelativeLayout.LayoutParams(Utils.dpxToPixels(this.getActivity(), FirstPageButtonWidth * refScale), Utils.dpyToPixels(this.getActivity(), FirstPageButtonHeight * refScale));
                buttonDrawable = new GradientDrawable();
                buttonDrawable.setCornerRadius(Utils.dpxToPixels(this.getActivity(), FirstPageButtonCornerRadius * refScale));
                // The try button is an outline: a white stroke over a fully transparent fill, set
                // apart from the solid white buy button.
                buttonDrawable.setStroke(Utils.dpxToPixels(this.getActivity(), FirstPageButtonStrokeWidth * refScale), 0xFFFFFFFF);
                buttonDrawable.setColor( 0x00000000 );
                TextView tryButtonLabel = new TextView(this.getActivity());

                // setBackground is only available from 4.1 on
                if (Build.VERSION.SDK_INT >= 16)
                    tryButtonLabel.setBackground(buttonDrawable);
                else
                    tryButtonLabel.setBackgroundDrawable(buttonDrawable);
                tryButtonLabel.setText(this.getString(R.string.extraTools_try1hour));
                tryButtonLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.dpyToPixels(this.getActivity(), FirstPageButtonTitleSize * refScale));
                tryButtonLabel.setTextColor(0xFFFFFFFF);
                tryButtonLabel.setLayoutParams(tryButtonLayoutParams);
                tryButtonLabel.setGravity(Gravity.CENTER);
                tryButtonLabel.setX(Utils.dpxToPixels(this.getActivity(), FirstPageButtonOriginX * refScale));
                tryButtonLabel.setY(Utils.dpyToPixels(this.getActivity(), FirstPageTryButtonOriginY * refScale));
                // Each listener gets the same refScale as the layout, so the backgrounds it
                // rebuilds on press keep the corner radius and stroke width set here.
                tryButtonLabel.setOnTouchListener(new TryButtonTouchListener(this, tryButtonLabel, refScale));
                containerLayout.addView(tryButtonLabel);
            }

            return containerLayout;
        }

        /**
         * Raw AsyncTask: doInBackground runs loadImage on a worker thread, and onPostExecute hands
         * the result to showImage on the UI thread.
         */
        static class BackgroundLoadTask extends AsyncTask {
            final ItemFragment fragment;
            final WeakReference viewReference;

            BackgroundLoadTask(ItemFragment fragment, WeakReference viewReference) {
                super();
                this.fragment = fragment;
                this.viewReference = viewReference;
            }

            /**
             * The params are ignored; execute is called with an empty array. The fragment must
             * still be attached when this runs, because its activity supplies the resources.
             */
            protected Bitmap loadImage(Void... voids) {
                // Load the buy image
                return BitmapFactory.decodeResource(this.fragment.getActivity().getResources(), R.drawable.sketches_no_more_ads_canvas);
            }

            /**
             * The bitmap is applied only if the view has not been collected and decoding returned
             * an image.
             */
            protected void showImage(Bitmap bitmap) {
                ImageView view = (ImageView) this.viewReference.get();
                if (view != null && bitmap != null)
                    view.setImageBitmap(bitmap);
            }

            @Override
            protected Object doInBackground(Object[] params) {
                return this.loadImage((Void[]) params);
            }

            @Override
            protected void onPostExecute(Object o) {
                this.showImage((Bitmap) o);
            }
        }

        static class BuyButtonTouchListener extends ButtonOnTouchListener {
            final ItemFragment fragment;
            /**
             * Holds the refScale passed in by onCreateView, not a display density; it keeps the
             * pressed drawable's radius the same as the one drawn at layout time.
             */
            final float density;

            BuyButtonTouchListener(ItemFragment fragment, TextView button, float density) {
                super(button);
                this.fragment = fragment;
                this.density = density;
            }

            @Override
            protected void updateAppearance() {
                super.updateAppearance();

                GradientDrawable buttonDrawable = new GradientDrawable();
                // A new drawable is built on every state change rather than mutating the current
                // background.
                buttonDrawable.setCornerRadius(Utils.dpxToPixels(this.fragment.getActivity(), FirstPageButtonCornerRadius * this.density));

                // Pressed turns the fill mid-grey and the text darker; released restores the white
                // fill and the text colour used in onCreateView.
                if (this.pressed) {
                    buttonDrawable.setColor( Color.argb(0xFF, 0x80, 0x80, 0x80) );
                    this.button.setTextColor(Color.argb(0xFF, 0x21, 0x25, 0x26));
                }
                else
                {
                    buttonDrawable.setColor(0xFFFFFFFF);
                    this.button.setTextColor(Color.argb(0xFF, 0x42, 0x4A, 0x4D));
                }

                if (Build.VERSION.SDK_INT >= 16)
                    this.button.setBackground(buttonDrawable);
                else
                    this.button.setBackgroundDrawable(buttonDrawable);
            }

            @Override
            protected void performClick() {
                super.performClick();
                Log.d("IAPOnboardingAdapter", "Buy action");

                // The hosting activity must implement IapManager.IapListener, or this cast throws.
                // Purchase callbacks go to the activity, not to the adapter.
                IapManager.getInstance(this.fragment.getActivity()).buy(MySku.EXTRA_TOOLS.getSku(), (IapListener)this.fragment.getActivity());
            }
        }

        /**
         * Try button behaviour: a white outline that fills with translucent white while pressed. A release
         * inside the button starts the one-hour trial.
         */
        static class TryButtonTouchListener extends ButtonOnTouchListener {
            final ItemFragment fragment;
            final float density;

            TryButtonTouchListener(ItemFragment fragment, TextView button, float density) {
                super(button);
                this.fragment = fragment;
                this.density = density;
            }

            @Override
            protected void updateAppearance() {
                super.updateAppearance();

                GradientDrawable buttonDrawable = new GradientDrawable();
                buttonDrawable.setCornerRadius(Utils.dpxToPixels(this.fragment.getActivity(), FirstPageButtonCornerRadius * this.density));
                buttonDrawable.setStroke(Utils.dpxToPixels(this.fragment.getActivity(), FirstPageButtonStrokeWidth * this.density), 0xFFFFFFFF);
                // Pressed adds a translucent white fill inside the unchanged white outline;
                // released returns to a transparent fill.
                buttonDrawable.setColor(this.pressed ? 0x40FFFFFF : 0x00000000);

                if (Build.VERSION.SDK_INT >= 16)
                    this.button.setBackground(buttonDrawable);
                else
                    this.button.setBackgroundDrawable(buttonDrawable);
            }

            @Override
            protected void performClick() {
                super.performClick();
                Log.d("IAPOnboardingAdapter", "Try action");

                // The trial reports through the purchase callbacks, which close the overlay.
                Try1HourManager.getInstance(this.fragment.getActivity()).try1Hour();
            }
        }
    }

    /**
     * Base touch handler: it tracks whether the finger is down inside the button and turns a
     * release while pressed into performClick. Subclasses customise the look through
     * updateAppearance and the action through performClick.
     */
    static class ButtonOnTouchListener implements View.OnTouchListener {

        TextView button = null;
        /**
         * True from ACTION_DOWN until the finger leaves the bounds, lifts or the gesture is
         * cancelled.
         */
        boolean pressed = false;

        public ButtonOnTouchListener (TextView button) {
            this.button = button;
        }

        /**
         * Left empty here; subclasses redraw the button, and setPressed calls this only when the
         * pressed state actually changes.
         */
        protected void updateAppearance() { }

        /**
         * Setting the state it already has is a no-op. Repeated ACTION_MOVE events inside the
         * button therefore do not rebuild the background each time.
         */
        void setPressed(boolean value) {
            if (pressed != value) {
                pressed = value;
                updateAppearance();
            }
        }

        /**
         * Plays the click sound; subclasses call this first and then run their own action.
         */
        protected void performClick() {
            SoundManager.getInstance(UIMenu.getUiMenu().getApplicationContext()).playSound(SoundManager.SOUND_CLICK);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // Only these four actions change state; any other action falls through unhandled but
            // is still consumed by the true return.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    setPressed(true);
                    break;
                }
                case MotionEvent.ACTION_CANCEL: {
                    setPressed(false);
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    // A release fires only when the finger is still counted as inside. After
                    // sliding off and lifting, pressed is already false, so nothing happens.
                    if (pressed) {
                        performClick();
                        setPressed(false);
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    // The bounds test is strict in view-local coordinates. With a 135-pixel-wide
                    // button, x = 140 is outside and clears pressed, and x = 0 on the left edge
                    // also counts as outside.
                    boolean isInsideView = (x > 0 && y > 0 && x < button.getWidth() && y < button.getHeight());
                    setPressed(isInsideView);
                    break;
                }
            }

            // Every event is consumed, so the view's own click and long-press handling never sees
            // these touches; performClick is the only action path.
            return true;
        }

    }
}
