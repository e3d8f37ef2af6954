package com.ixnetix.sketches.uimenu.iap.onboarding;

import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.Log;
import android.widget.TextView;

import com.ixnetix.sketches.uimenu.iap.Try1HourManager;
import com.ixnetix.sketches.uimenu.utils.Utils;

/**
 * Try button behaviour: a white outline that fills with translucent white while pressed. A release
 * inside the button starts the one-hour trial.
 */
class IAPOnboardingAdapter$ItemFragment$3 extends IAPOnboardingAdapter$ButtonOnTouchListener {
    final IAPOnboardingAdapter$ItemFragment fragment;
    final float density;

    IAPOnboardingAdapter$ItemFragment$3(IAPOnboardingAdapter$ItemFragment fragment, TextView button, float density) {
        super(button);
        this.fragment = fragment;
        this.density = density;
    }

    @Override
    protected void updateAppearance() {
        super.updateAppearance();

        GradientDrawable buttonDrawable = new GradientDrawable();
        buttonDrawable.setCornerRadius(Utils.dpxToPixels(this.fragment.getActivity(), 6.0f * this.density));
        buttonDrawable.setStroke(Utils.dpxToPixels(this.fragment.getActivity(), 1.0f * this.density), 0xFFFFFFFF);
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
