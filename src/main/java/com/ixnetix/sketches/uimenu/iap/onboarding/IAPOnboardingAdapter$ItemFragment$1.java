package com.ixnetix.sketches.uimenu.iap.onboarding;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.bribevel.sketches.lite.R;

import java.lang.ref.WeakReference;

/**
 * Decodes the page background off the UI thread and sets it on the ImageView when done.
 */
class IAPOnboardingAdapter$ItemFragment$1 extends AsyncTask {
    final IAPOnboardingAdapter$ItemFragment fragment;
    /**
     * Weak, so a task that finishes after the view is gone does not keep the view alive; showImage
     * then does nothing.
     */
    final WeakReference viewReference;

    IAPOnboardingAdapter$ItemFragment$1(IAPOnboardingAdapter$ItemFragment fragment, WeakReference viewReference) {
        super();
        this.fragment = fragment;
        this.viewReference = viewReference;
    }

    protected Bitmap loadImage(Void... voids) {
        // Load the buy image
        Bitmap bitmap = BitmapFactory.decodeResource(this.fragment.getActivity().getResources(), R.drawable.sketches_no_more_ads_canvas);
        return bitmap;
    }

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
        // Runs on the UI thread, where changing the ImageView is allowed.
        this.showImage((Bitmap) o);
    }
}
