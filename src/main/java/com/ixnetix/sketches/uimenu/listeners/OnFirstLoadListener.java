/*
 * When a drawing has finished loading all its layers, slides the loader fragment's view up off the
 * screen, then hides the fragment, records a preference flag and tells an optional callback it is
 * done. The work is posted to the UI thread. The animator's end listener does the hiding, so the
 * fragment stays visible until the slide completes.
 */
package com.ixnetix.sketches.uimenu.listeners;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.View;

import com.ixnetix.sketches.LoaderFragment;
import com.ixnetix.sketches.uimenu.utils.SaveManager.DrawingLoadedListener;
import com.ixnetix.sketches.uimenu.utils.SimpleAnimatorListener;
import com.bribevel.sketches.lite.R;

public class OnFirstLoadListener extends DrawingLoadedListener {

    Activity activity;
    LoaderFragment loaderFragment;
    SharedPreferences permPrefs;
    Resources resources;
    /**
     * May be null. It is checked before it is called.
     */
    OnFinishedListener onFinishedListener;

    public OnFirstLoadListener(Activity act, LoaderFragment loader, SharedPreferences prefs, OnFinishedListener listener) {
        activity = act;
        loaderFragment = loader;
        permPrefs = prefs;
        onFinishedListener = listener;
        // Resources are read once here and give the animation's start delay and duration.
        resources = activity.getResources();
    }

    @Override
    public void onAllLayersLoaded() {
        try {
            // Posting to the UI thread keeps the view, animator and fragment work on that thread,
            // whatever thread reports the load.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    View v = loaderFragment.getView();
                    // With no fragment view there is no animation, so neither the hide nor the
                    // finished callback runs.
                    if (v != null) {
                        // Moves translationY from 0 to minus the view's height. For example, an
                        // 1800-pixel-tall view ends 1800 pixels above its start, fully out of
                        // sight at the top.
                        ObjectAnimator logoSlideUpAnimation = ObjectAnimator.ofFloat(v, "translationY", 0.0f, -v.getHeight());
                        logoSlideUpAnimation.setStartDelay(resources.getInteger(R.integer.loader_fade_start_delay));
                        logoSlideUpAnimation.setDuration(resources.getInteger(R.integer.loader_fade_duration));
                        logoSlideUpAnimation.addListener(new SimpleAnimatorListener() {
                            @Override
                            public void onAnimationEnd(Animator animator) {
                                // The view is fetched again because the fragment may no longer
                                // have one when the animation ends.
                                View v = loaderFragment.getView();
                                if (v != null) {
                                    // Puts the view back at the parent's top edge, so it is not
                                    // still off-screen if the fragment is shown again.
                                    v.setY(0.0f);
                                    FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
                                    transaction.hide(loaderFragment);
                                    // Allowing state loss lets the hide commit even after the
                                    // activity has saved its state. The executePendingTransactions
                                    // call then applies it at once, before the flag and the
                                    // callback.
                                    transaction.commitAllowingStateLoss();
                                    activity.getFragmentManager().executePendingTransactions();
                                    // Stores false under "UIMenu.destroyed". apply() writes to
                                    // disk in the background.
                                    permPrefs.edit().putBoolean("UIMenu.destroyed", false).apply();
                                }
                                // Runs at animation end even if the view was gone at that point.
                                if (onFinishedListener != null) {
                                    onFinishedListener.onFinished();
                                }
                            }
                        });
                        logoSlideUpAnimation.start();
                    }
                }
            });
        } catch (Exception e) {
            e.getMessage();
        }
    }

    public interface OnFinishedListener {
        void onFinished();
    }
}
