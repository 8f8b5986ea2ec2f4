// Stand-in for AdMob's rewarded-ad load callback; override what you need.
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.AdError;

public class RewardedAdLoadCallback {

    public void onRewardedAdLoaded() {
    }

    public void onRewardedAdFailedToLoad(AdError error) {
    }
}
