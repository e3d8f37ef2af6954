/*
 * Shows a purchase onboarding overlay: a dimmed full-screen layout with a centred ViewPager,
 * filled by an IAPOnboardingAdapter. onCreateView registers two IapManager listeners and requests
 * product data for every MySku value. The fragment closes itself when a purchase succeeds or
 * fails, or when a touch on the backdrop is released. closeFragment removes the fragment and then
 * unregisters both listeners. It depends on the state built in onCreateView, so it should only run
 * after the view exists.
 */
package com.ixnetix.sketches.uimenu;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixnetix.sketches.uimenu.iap.IapManager;
import com.ixnetix.sketches.uimenu.iap.IapManager.IapListener;
import com.ixnetix.sketches.uimenu.iap.IapManager.IapProduct;
import com.ixnetix.sketches.uimenu.iap.MySku;
import com.ixnetix.sketches.uimenu.iap.onboarding.IAPOnboardingAdapter;
import com.ixnetix.sketches.uimenu.utils.Utils;

import java.util.HashSet;

public class IAPFragment extends Fragment {
    final UIMenu uiMenu = UIMenu.getUiMenu();
    /**
     * Set in onCreateView; closeFragment uses its class to unregister it.
     */
    IapListener iapListener = null;

    /**
     * Removes this fragment in one transaction, then drops the listeners that onCreateView added.
     * Removal is keyed by listener class. Any exception from these steps is caught and not
     * rethrown.
     */
    void closeFragment() {
        Log.d("UIMenu", "remove");

        try {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();

            transaction.remove(IAPFragment.this);

            transaction.commit();

            IapManager.getInstance(this.getActivity()).removeIapListenerListener(iapListener.getClass());
            // Also unregisters the adapter added in onCreateView, so it stops getting product
            // callbacks after the overlay is gone.
            IapManager.getInstance(this.getActivity()).removeIapListenerListener(IAPOnboardingAdapter.class);

        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // Only the purchase outcome callbacks act; product data and availability changes are left
        // to the adapter.
        iapListener = new IapListener() {
            @Override
            public void onProductDataReceived(IapProduct product) {

            }

            @Override
            public void onPurchaseBegun(String sku) {

            }

            @Override
            public void onPurchaseSucceeded(String sku) {
                // Both outcomes lead to the same close, so the overlay never stays up after a
                // purchase ends.
                closeFragment();
            }

            @Override
            public void onPurchaseFailed(String sku) {
                closeFragment();
            }

            @Override
            public void onProductAvailabilityChanged(String sku) {
            }
        };

        // Registered before the product data request below, so no callback from that request is
        // missed.
        IapManager.getInstance(this.getActivity()).addIapListener(iapListener);

        final RelativeLayout layout = new RelativeLayout(UIMenu.getUiMenu());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Alpha 204 of 255 gives about 80% opaque black behind the pager.
        layout.setBackgroundColor(Color.argb(204, 0, 0, 0));
        layout.setLayoutParams(layoutParams);

        Display display = UIMenu.getUiMenu().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Fits the 600-tall box to shorter screens but never enlarges it. For example, a display
        // 480 pixels high gives 480 / 600 = 0.8, while 1200 pixels gives min(1, 2) = 1.
        float scale = Math.min(1.f, size.y / 600.0f);

        // The box is 730 by 600 before scaling, both multiplied by the same factor. At scale 0.8
        // it becomes 584 by 480 before the dpxToPixels conversion.
        RelativeLayout.LayoutParams rllayoutParams = new RelativeLayout.LayoutParams(Utils.dpxToPixels(UIMenu.getUiMenu(), scale * 730.0f),
                                                                                     Utils.dpxToPixels(UIMenu.getUiMenu(), scale * 600.0f));
        rllayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        ViewPager viewPager = new ViewPager(UIMenu.getUiMenu());
        viewPager.setLayoutParams(rllayoutParams);
        viewPager.setId(0x1000);
        viewPager.setCurrentItem(0);
        IAPOnboardingAdapter adapter = new IAPOnboardingAdapter(UIMenu.getUiMenu());
        // The adapter shows the price once the product data asked for here arrives.
        IapManager.getInstance(this.getActivity()).addIapListener(adapter);
        // Asks for every SKU's data at once; the adapter registered above receives the result.
        IapManager.getInstance(this.getActivity()).getProductData(new HashSet(MySku.StringValues()));
        viewPager.setAdapter(adapter);
        layout.addView(viewPager);

        // Touches that reach the backdrop rather than the pager dim it further on press (alpha
        // 102, about 40%) and close the overlay on release.
        layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        layout.setBackgroundColor(Color.argb(102, 0, 0, 0));
                        break;
                    case MotionEvent.ACTION_UP:
                        closeFragment();
                        break;
                }
                // Returning true consumes the ACTION_DOWN, which the view needs in order to
                // receive the later ACTION_UP that closes the overlay.
                return true;
            }
        });
        return layout;
    }
}
