// Stand-in for AdColony's interstitial: filled at once, no network; show() runs reward, then closed, then it is expired.
package com.adcolony.sdk;

public class AdColonyInterstitial {

    private final AdColonyInterstitialListener listener;
    private boolean expired;

    AdColonyInterstitial(AdColonyInterstitialListener listener) {
        this.listener = listener;
    }

    public boolean isExpired() {
        return expired;
    }

    public boolean show() {
        if (expired) return false;
        expired = true;
        if (AdColony.rewardListener != null) {
            AdColony.rewardListener.onReward(new AdColonyReward());
        }
        listener.onClosed(this);
        return true;
    }

    public boolean destroy() {
        expired = true;
        return true;
    }
}
