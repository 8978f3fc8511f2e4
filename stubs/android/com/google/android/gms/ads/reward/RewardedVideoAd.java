// Stand-in for the mobile ads SDK's RewardedVideoAd: loads when given a unit id; show posts opened..rewarded..closed.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {

    private RewardedVideoAdListener listener;
    private boolean loaded;

    public RewardedVideoAd(Context context) {
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /**
     * With a non-empty unit id the ad is loaded at once and b0() is posted; without one it stays
     * unloaded and onRewardedVideoAdFailedToLoad(ERROR_CODE_INVALID_REQUEST) is posted. The
     * listener is read when the post runs, so one set right after this call hears it.
     */
    public void loadAd(String adUnitId, AdRequest request) {
        loaded = adUnitId != null && !adUnitId.isEmpty();
        final boolean ok = loaded;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                RewardedVideoAdListener l = listener;
                if (l == null) {
                    return;
                }
                if (ok) {
                    l.b0();
                } else {
                    l.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                }
            }
        });
    }

    /** isLoaded */
    public boolean G() {
        return loaded;
    }

    /**
     * show: a loaded ad is used up and its whole run (opened, started, completed, rewarded,
     * closed) is posted to the main looper, the listener read when it runs. An unloaded ad does
     * nothing.
     */
    public void q() {
        if (!loaded) {
            return;
        }
        loaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                RewardedVideoAdListener l = listener;
                if (l != null) {
                    l.z();
                    l.t();
                    l.v();
                    l.onRewarded(new RewardItem());
                    l.x();
                }
            }
        });
    }
}
