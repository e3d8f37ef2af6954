/*
 * Fragment that inflates a layout holding one ImageView and shows a loader drawable in it,
 * switching to a larger variant of the drawable on wide displays. setImageResource has no effect
 * until onCreateView has set the view reference.
 */
package com.ixnetix.sketches;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bribevel.sketches.lite.R;

/**
 * A fragment displaying a loader image
 * 
 * @see Fragment
 */

public class LoaderFragment extends Fragment {

    /**
     * Used both as the log tag and as the key written into the saved-state bundle.
     */
    private static final String TAG = "LoaderFragment";
    /**
     * Null until onCreateView runs, and setImageResource does nothing while it is null.
     */
    ImageView imageView = null;

    /**
     * The framework needs this empty public constructor to re-create the fragment.
     */
    public LoaderFragment() {
    };

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Stores a constant 0 under TAG, and nothing in this class reads it back.
        savedInstanceState.putInt(TAG, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_loader, container, false);
        imageView = (ImageView) root.findViewById(R.id.LO_imageView);
        // Calls the one-argument overload, so fit_screen is true and a wide display gets a bigger
        // variant.
        setImageResource(R.drawable.sketches_loader_android_tools_1024);
        return root;
    }

    /**
     * Change drawable of the ImageView
     * 
     * @param resId the resource to display
     * @param fit_screen whether the image fills its parent and uses a bigger variant on wide screens
     */
    public void setImageResource(int resId, boolean fit_screen) {
        if (imageView != null) {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            // The fragment must be attached here, since getActivity() returns null when it is
            // detached and the next line would then throw.
            Activity mainActivity = getActivity();
            WindowManager wm = (WindowManager) mainActivity.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            display.getMetrics(displaymetrics);
            Log.d(TAG, "width " + displaymetrics.widthPixels);

            // for screens >1024 (per factor) we use bigger images
            if (fit_screen == true && displaymetrics.widthPixels > 1024) {
                if (displaymetrics.widthPixels <= 1280) {
                    imageView.setImageResource(resId + 1);
                } else if (displaymetrics.widthPixels <= 1920) {
                    imageView.setImageResource(resId + 2);
                } else {
                    imageView.setImageResource(resId + 3);
                }
            } else {
                imageView.setImageResource(resId);
            }

            // When not fitting, the image keeps its own size and is centred in its parent.
            if (fit_screen == false) {
                RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                p.addRule(RelativeLayout.CENTER_IN_PARENT);
                imageView.setLayoutParams(p);
            } else {
                // When fitting, the ImageView stretches to fill its parent both ways; these
                // RelativeLayout params take effect only under a RelativeLayout parent.
                imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT));
            }
        }
    }

    /**
     * Change drawable of the ImageView to the specified drawable
     * 
     * @param resId the resource to display
     */
    public void setImageResource(int resId) {
        // Defaults fit_screen to true.
        setImageResource(resId, true);
    }
}
