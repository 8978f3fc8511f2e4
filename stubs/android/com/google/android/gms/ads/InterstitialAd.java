// Stand-in for the mobile ads SDK's InterstitialAd: loads when it has a unit id; show posts opened, then closed.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * With a non-empty unit id the ad is loaded at once; without one it stays unloaded and
     * onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST) is posted to the main looper.
     */
    public void loadAd(AdRequest request) {
        if (adUnitId != null && !adUnitId.isEmpty()) {
            loaded = true;
            return;
        }
        loaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdListener l = listener;
                if (l != null) {
                    l.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                }
            }
        });
    }

    /** isLoaded */
    public boolean a() {
        return loaded;
    }

    /**
     * show: a loaded ad is used up and its end (opened, then closed) is posted to the main looper.
     * The listener is read when that runs, so one set right after this call hears it. An unloaded
     * ad does nothing.
     */
    public void b() {
        if (!loaded) {
            return;
        }
        loaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdListener l = listener;
                if (l != null) {
                    l.d();
                    l.a();
                }
            }
        });
    }
}
