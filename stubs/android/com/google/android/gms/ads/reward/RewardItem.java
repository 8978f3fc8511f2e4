// Stand-in for the mobile ads SDK's RewardItem: the reward handed to onRewarded when a rewarded video completes.
package com.google.android.gms.ads.reward;

public class RewardItem {
}
