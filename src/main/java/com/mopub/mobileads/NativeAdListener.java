package com.mopub.mobileads;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;

/**
 * Callbacks for one native ad's lifecycle. Every method receives the InMobiNative the event
 * concerns, so one listener can serve several ads. Load success and failure arrive as separate
 * calls, and only the failure call carries the request status explaining why.
 */
public interface NativeAdListener {

    /**
     * Called when the native <abbr title="advertisement">ad</abbr> is loaded.
     */
    void onAdLoadSucceeded(InMobiNative nativeAd);
    
    /**
     * Called when the native <abbr title="advertisement">ad</abbr> has failed to load.
     */
    void onAdLoadFailed(InMobiNative nativeAd, InMobiAdRequestStatus requestStatus);

	/**
     * Called when the user interacted with the <abbr title="advertisement">ad</abbr>.
     */
    void onAdClicked(InMobiNative nativeAd);

    /**
     * Called when the native <abbr title="advertisement">ad</abbr> is about to be displayed
     * in full screen mode.
     */
    void onAdFullScreenWillDisplay(InMobiNative nativeAd);

    /**
     * Called when the native <abbr title="advertisement">ad</abbr> has been displayed in full screen mode.
     */
    void onAdFullScreenDisplayed(InMobiNative nativeAd);

    /**
     * Called when native <abbr title="advertisement">ad</abbr> is dismissed from full screen mode.
     */
    void onAdFullScreenDismissed(InMobiNative nativeAd);

    /**
     * Called when the user has completed playing the <abbr title="advertisement">ad</abbr> media.
     */
    void onMediaPlaybackComplete(InMobiNative nativeAd);

    /**
     * Called when the user has skipped the <abbr title="advertisement">ad</abbr> media.
     */
    void onUserSkippedMedia(InMobiNative nativeAd);

    /**
     * Called when the user has been redirected to another application.
     */
    void onUserWillLeaveApplication(InMobiNative nativeAd);

    /**
     * Called when the native <abbr title="advertisement">ad</abbr> changes state.
     */
    void onAdStatusChanged(InMobiNative nativeAd);

    /**
     * Called when the <abbr title="advertisement">ad</abbr> impression has been successfully recorded.
     */
    void onAdImpressed(InMobiNative nativeAd);
}
