// Stand-in for the mobile ads SDK's AdListener: the interstitial ad's callbacks, each empty until overridden.
package com.google.android.gms.ads;

public class AdListener {

    /** The ad was closed. */
    public void a() {
    }

    /** The ad was opened (shown). */
    public void d() {
    }

    /** Loading failed with one of the AdRequest.ERROR_CODE_* values. */
    public void onAdFailedToLoad(int errorCode) {
    }
}
