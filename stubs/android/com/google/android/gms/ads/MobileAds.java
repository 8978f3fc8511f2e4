// Stand-in for the mobile ads SDK's MobileAds entry point: initialize, and the rewarded video ad instance.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    private MobileAds() {
    }

    /** There is no SDK to start here; the ads work without it. */
    public static void initialize(Context context) {
    }

    /** Returns a new rewarded video ad for the context. */
    public static RewardedVideoAd a(Context context) {
        return new RewardedVideoAd(context);
    }
}
