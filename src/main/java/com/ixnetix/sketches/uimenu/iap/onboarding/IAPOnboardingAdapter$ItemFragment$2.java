package com.ixnetix.sketches.uimenu.iap.onboarding;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.Log;
import android.widget.TextView;

import com.ixnetix.sketches.uimenu.iap.IapManager;
import com.ixnetix.sketches.uimenu.iap.IapManager.IapListener;
import com.ixnetix.sketches.uimenu.iap.MySku;
import com.ixnetix.sketches.uimenu.utils.Utils;

/**
 * Buy button behaviour: a white rounded background that turns grey with darker text while pressed.
 * A release inside the button starts the purchase.
 */
class IAPOnboardingAdapter$ItemFragment$2 extends IAPOnboardingAdapter$ButtonOnTouchListener {
    final IAPOnboardingAdapter$ItemFragment fragment;
    final float density;

    IAPOnboardingAdapter$ItemFragment$2(IAPOnboardingAdapter$ItemFragment fragment, TextView button, float density) {
        super(button);
        this.fragment = fragment;
        this.density = density;
    }

    @Override
    protected void updateAppearance() {
        super.updateAppearance();

        // A new drawable is built on every state change rather than recoloring a shared one.
        GradientDrawable buttonDrawable = new GradientDrawable();
        // density is the fragment's refScale, so the radius matches the 6 * refScale used when the
        // button was first built.
        buttonDrawable.setCornerRadius(Utils.dpxToPixels(this.fragment.getActivity(), 6.0f * this.density));

        if (this.pressed) {
            buttonDrawable.setColor( Color.argb(0xFF, 0x80, 0x80, 0x80) );
            this.button.setTextColor(Color.argb(0xFF, 0x21, 0x25, 0x26));
        }
        else
        {
            buttonDrawable.setColor(0xFFFFFFFF);
            this.button.setTextColor(Color.argb(0xFF, 0x42, 0x4A, 0x4D));
        }

        // setBackground exists from API 16. Older versions need setBackgroundDrawable.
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
