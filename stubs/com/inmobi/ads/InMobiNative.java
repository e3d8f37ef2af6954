// Stand-in for the InMobi SDK's native ad class (com.inmobi.ads.InMobiNative), which no registry
// serves. Only a type for com.mopub.mobileads.NativeAdListener to name; the app shows no native ad.
package com.inmobi.ads;

public class InMobiNative {
}
