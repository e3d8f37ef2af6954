package com.ixnetix.sketches.uimenu.iap.onboarding;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.util.Log;
import android.widget.TextView;

import com.ixnetix.sketches.Preferences;
import com.ixnetix.sketches.Sketches;
import com.ixnetix.sketches.uimenu.iap.IapManager.IapListener;
import com.ixnetix.sketches.uimenu.iap.IapManager.IapProduct;
import com.bribevel.sketches.lite.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Adapter for the in-app purchase onboarding pager. It also listens for purchase events, so buy
 * buttons built before the store price was known can show it once it arrives.
 */
@SuppressLint("NewApi") public class IAPOnboardingAdapter extends FragmentStatePagerAdapter implements IapListener {

    private static final String TAG = "IAPOnboardingAdapter";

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
     * Loaded when the class initializes, so Sketches.getApplication() must already return the
     * running application the first time this class is touched.
     */
    private final static String[] Titles = Sketches.getApplication().getResources().getStringArray(R.array.onboarding_titles);
    private final static String[] Descriptions = Sketches.getApplication().getResources().getStringArray(R.array.onboarding_descriptions);

    /**
     * Shared by all adapters and fragments. It holds weak references to buy labels created while
     * the price was unknown, so an entry never keeps a destroyed view alive. It stays null until
     * the first such label exists.
     */
    public static ArrayList buyButtons = null;
    /**
     * The last product received. Each fragment copies it when the fragment is constructed.
     */
    public static IapProduct product = null;

    /**
     * Design-size page box in dp. The fragment scales it down on screens shorter than 600.
     */
    public final static int PageWidth = 730;
    public final static int PageHeight = 600;

    private Activity currentActivity;

    private Bitmap dotOff = null;
    private Bitmap dotOn = null;

    public IAPOnboardingAdapter(Activity currentActivity) {
        super (currentActivity.getFragmentManager());
        this.currentActivity = currentActivity;
        this.dotOff = BitmapFactory.decodeResource(currentActivity.getResources(), R.drawable.page_indicator_off);
        this.dotOn = BitmapFactory.decodeResource(currentActivity.getResources(), R.drawable.page_indicator_on);
    }

    @Override
    public int getCount() {
        // Exactly one page.
        return 1;
    }

    @Override
    public Fragment getItem(int position) {
        Log.d(TAG, "getItem: " + position);

        // position keeps its default of 0, so the page is built with the first-page layout,
        // including the buy button.
        IAPOnboardingAdapter$ItemFragment fragment = new IAPOnboardingAdapter$ItemFragment();
        return fragment;
    }

    @Override
    public void onPurchaseBegun(String sku) { }

    @Override
    public void onPurchaseSucceeded(String sku) {
        // Only sets the flag. Button labels are not touched here.
        Preferences.adsDesactivate = true;
    }

    @Override
    public void onPurchaseFailed(String sku) { }

    @Override
    public void onProductDataReceived(IapProduct product) {
        // Stored before the loop, so fragments constructed from now on take the price directly
        // instead of registering a button.
        IAPOnboardingAdapter.product = product;

        // Update the price on every buy button that is still alive
        if (buyButtons != null) {
            // Every entry must be a WeakReference to a TextView, or the casts throw. Cleared
            // references are skipped, and entries are never removed.
            for (Object buttonReference : buyButtons) {
                TextView button = (TextView) ((WeakReference) buttonReference).get();
                if (button != null)
                    button.setText(product.getPrice());
            }
        }
    }

    @Override
    public void onProductAvailabilityChanged(String sku) { }

}
