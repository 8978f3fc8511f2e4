// Stand-in for the mobile ads SDK's RewardedVideoAdListener: the rewarded video ad's callbacks.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {

    /** Loading failed with one of the AdRequest.ERROR_CODE_* values. */
    void onRewardedVideoAdFailedToLoad(int errorCode);

    /** loaded */
    void b0();

    /** opened */
    void z();

    /** started */
    void t();

    /** closed */
    void x();

    /** left the application */
    void y();

    /** completed */
    void v();

    void onRewarded(RewardItem rewardItem);
}
