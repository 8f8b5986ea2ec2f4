// Stand-in for AdMob's rewarded-ad load callback; the app overrides none of its methods.
package com.google.android.gms.ads.rewarded;

public class RewardedAdLoadCallback {
}
