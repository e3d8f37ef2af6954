package com.ixnetix.sketches.uimenu.iap.onboarding;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnetix.sketches.uimenu.iap.IapManager.IapProduct;
import com.ixnetix.sketches.uimenu.utils.Utils;
import com.bribevel.sketches.lite.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Builds one onboarding page entirely in code, laid out on the 730 x 600 design box scaled to the
 * screen.
 */
public class IAPOnboardingAdapter$ItemFragment extends Fragment {
    public int position = 0;
    /**
     * Captured at construction. If the price is still unknown, the buy label registers in
     * buyButtons so it can be updated later.
     */
    public IapProduct product = IAPOnboardingAdapter.product;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Display display = this.getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // Compute reference scale: 1.0 if screen height >= 600
        float refScale = Math.min(1.0f, ((float)size.y / 600.0f));

        RelativeLayout containerLayout = new RelativeLayout(this.getActivity());
        RelativeLayout.LayoutParams containerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Transparent, so only the centered white box shows.
        containerLayout.setBackgroundColor(0x00000000);
        containerLayout.setLayoutParams(containerLayoutParams);

        // Example: a 480-pixel-tall screen gives refScale 0.8, so the box is 584 x 480 before the
        // dp conversion. Taller screens never scale above 1.0.
        float boxWidth = IAPOnboardingAdapter.PageWidth * refScale;
        float boxHeight = IAPOnboardingAdapter.PageHeight * refScale;
        RelativeLayout.LayoutParams pageLayoutParams = new RelativeLayout.LayoutParams(Utils.dpxToPixels(this.getActivity(), boxWidth), Utils.dpyToPixels(this.getActivity(), boxHeight));
        // Only this view is centered. The other children have no alignment rules, so their
        // setX/setY offsets count from the container's top-left, not from this box.
        pageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        ImageView background = new ImageView(this.getActivity());
        background.setBackgroundColor(0xFFFFFFFF);
        background.setLayoutParams(pageLayoutParams);
        // FIT_XY stretches the image to the box, ignoring its aspect ratio.
        background.setScaleType(ImageView.ScaleType.FIT_XY);
        // The view is added right away and receives its image when the async decode finishes. The
        // weak reference keeps the task from holding the view.
        WeakReference weakRef = new WeakReference(background);
        (new IAPOnboardingAdapter$ItemFragment$1(this, weakRef)).execute(new Void[0]);

        containerLayout.addView(background);

        float indicatorSize = 16 * refScale;
        RelativeLayout.LayoutParams dotLayoutParams = new RelativeLayout.LayoutParams(Utils.dpxToPixels(this.getActivity(), indicatorSize) * 1, Utils.dpyToPixels(this.getActivity(), indicatorSize + 2));
        dotLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        // Shared by the title and the description. Both fill the parent and are placed by
        // setX/setY.
        RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        TextView titleText = new TextView(this.getActivity());
        titleText.setText(R.string.noMoreAds_title);
        // Uses pixel units because dpyToPixels already returns pixels; sp would scale the size a
        // second time.
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.dpyToPixels(this.getActivity(), 32 * refScale));
        titleText.setTextColor(0xFFFFFFFF);
        titleText.setTypeface(null, Typeface.BOLD);
        titleText.setLayoutParams(textLayoutParams);
        // Only page 0 gets the horizontal offset. The description below always uses it.
        if (this.position == 0)
            titleText.setX(Utils.dpxToPixels(this.getActivity(), 30 * refScale));
        titleText.setY(Utils.dpyToPixels(this.getActivity(), 445 * refScale));
        containerLayout.addView(titleText);

        TextView descriptionText = new TextView(this.getActivity());
        descriptionText.setText(R.string.noMoreAds_description);
        descriptionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.dpyToPixels(this.getActivity(), 22 * refScale));
        descriptionText.setTextColor(0xFF888888);
        descriptionText.setLayoutParams(textLayoutParams);
        descriptionText.setX(Utils.dpxToPixels(this.getActivity(), 30 * refScale));
        descriptionText.setY(Utils.dpyToPixels(this.getActivity(), 485 * refScale));
        containerLayout.addView(descriptionText);

        float buttonWidth = 200 * refScale;
        float buttonHeight = 60 * refScale;
        RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(Utils.dpxToPixels(this.getActivity(), buttonWidth), Utils.dpyToPixels(this.getActivity(), buttonHeight));

        GradientDrawable buttonDrawable;

        // Buttons are built only for the first page.
        if (this.position == 0) {
            buttonDrawable = new GradientDrawable();
            buttonDrawable.setCornerRadius(Utils.dpxToPixels(this.getActivity(), 6 * refScale));
            buttonDrawable.setColor(0xFFFFFFFF);
            RelativeLayout.LayoutParams buyButtonLayoutParams = new RelativeLayout.LayoutParams(Utils.dpxToPixels(this.getActivity(), 135 * refScale), Utils.dpyToPixels(this.getActivity(), 50 * refScale));
            TextView buyButtonLabel = new TextView(this.getActivity());

            // setBackground is only available from 4.1 on
            if (Build.VERSION.SDK_INT >= 16)
                buyButtonLabel.setBackground(buttonDrawable);
            else
                buyButtonLabel.setBackgroundDrawable(buttonDrawable);
            buyButtonLabel.setText(this.getString(R.string.onboarding_price));
            buyButtonLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.dpyToPixels(this.getActivity(), 22 * refScale));
            buyButtonLabel.setTextColor(Color.argb(0xFF, 0x42, 0x4A, 0x4D));
            buyButtonLabel.setLayoutParams(buyButtonLayoutParams);
            buyButtonLabel.setGravity(Gravity.CENTER);
            buyButtonLabel.setX(Utils.dpxToPixels(this.getActivity(), 565 * refScale));
            buyButtonLabel.setY(Utils.dpyToPixels(this.getActivity(), 445 * refScale));
            // refScale is passed as density so the pressed-state restyle keeps this corner radius.
            buyButtonLabel.setOnTouchListener(new IAPOnboardingAdapter$ItemFragment$2(this, buyButtonLabel, refScale));
            containerLayout.addView(buyButtonLabel);

            // If the price is known, it is shown now. Otherwise the onboarding_price text stays
            // until onProductDataReceived updates the label.
            if (this.product != null)
                buyButtonLabel.setText(this.product.getPrice());
            else {
                // Created lazily. Each view built before the price arrives adds one more entry.
                if (IAPOnboardingAdapter.buyButtons == null)
                    IAPOnboardingAdapter.buyButtons = new ArrayList();
                IAPOnboardingAdapter.buyButtons.add(new WeakReference(buyButtonLabel));
            }

            RelativeLayout.LayoutParams tryButtonLayoutParams = new RelativeLayout.LayoutParams(Utils.dpxToPixels(this.getActivity(), 135 * refScale), Utils.dpyToPixels(this.getActivity(), 50 * refScale));
            buttonDrawable = new GradientDrawable();
            buttonDrawable.setCornerRadius(Utils.dpxToPixels(this.getActivity(), 6 * refScale));
            // Outline style: a white stroke of 1 * refScale over a transparent fill.
            buttonDrawable.setStroke(Utils.dpxToPixels(this.getActivity(), 1 * refScale), 0xFFFFFFFF);
            buttonDrawable.setColor( 0x00000000 );
            TextView tryButtonLabel = new TextView(this.getActivity());

            // setBackground is only available from 4.1 on
            if (Build.VERSION.SDK_INT >= 16)
                tryButtonLabel.setBackground(buttonDrawable);
            else
                tryButtonLabel.setBackgroundDrawable(buttonDrawable);
            tryButtonLabel.setText(this.getString(R.string.extraTools_try1hour));
            tryButtonLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.dpyToPixels(this.getActivity(), 22 * refScale));
            tryButtonLabel.setTextColor(0xFFFFFFFF);
            tryButtonLabel.setLayoutParams(tryButtonLayoutParams);
            tryButtonLabel.setGravity(Gravity.CENTER);
            tryButtonLabel.setX(Utils.dpxToPixels(this.getActivity(), 565 * refScale));
            tryButtonLabel.setY(Utils.dpyToPixels(this.getActivity(), 515 * refScale));
            tryButtonLabel.setOnTouchListener(new IAPOnboardingAdapter$ItemFragment$3(this, tryButtonLabel, refScale));
            containerLayout.addView(tryButtonLabel);
        }

        return containerLayout;
    }
}
