// Stand-in for AdColony's interstitial: filled at once, no network; show() runs opened, reward, closed, then it is expired.
package com.adcolony.sdk;

public class AdColonyInterstitial {

    private final String zoneId;
    private final AdColonyInterstitialListener listener;
    private boolean expired;

    AdColonyInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        this.zoneId = zoneId;
        this.listener = listener;
    }

    public boolean isExpired() {
        return expired;
    }

    public boolean show() {
        if (expired) return false;
        expired = true;
        listener.onOpened(this);
        if (AdColony.rewardListener != null) {
            AdColony.rewardListener.onReward(new AdColonyReward(zoneId, true));
        }
        listener.onClosed(this);
        return true;
    }

    public boolean destroy() {
        expired = true;
        return true;
    }
}
