// Stand-in for the AdColony SDK: every request fills at once, no network.
package com.adcolony.sdk;

import android.app.Activity;

public final class AdColony {

    private static Activity activity;
    static AdColonyRewardListener rewardListener;

    private AdColony() {
    }

    public static boolean configure(Activity activity, String appId, String... zoneIds) {
        AdColony.activity = activity;
        return true;
    }

    /**
     * onRequestFilled runs inside this call, before it returns; the real SDK calls back later.
     */
    public static boolean requestAdView(String zoneId, AdColonyAdViewListener listener, AdColonyAdSize size) {
        listener.onRequestFilled(new AdColonyAdView(activity, size));
        return true;
    }

    public static boolean setRewardListener(AdColonyRewardListener listener) {
        rewardListener = listener;
        return true;
    }

    public static boolean requestInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        listener.onRequestFilled(new AdColonyInterstitial(listener));
        return true;
    }
}
