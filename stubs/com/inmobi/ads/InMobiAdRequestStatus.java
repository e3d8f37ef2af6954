// Stand-in for the InMobi SDK's ad request status (com.inmobi.ads.InMobiAdRequestStatus), which no
// registry serves. Only a type for com.mopub.mobileads.NativeAdListener to name.
package com.inmobi.ads;

public class InMobiAdRequestStatus {
}
