// Stand-in for AdColony's interstitial listener.
package com.adcolony.sdk;

/**
 * Has only these three callbacks; the real listener also offers onOpened, onExpiring and others.
 */
public abstract class AdColonyInterstitialListener {

    public abstract void onRequestFilled(AdColonyInterstitial ad);

    public void onRequestNotFilled(AdColonyZone zone) {
    }

    public void onClosed(AdColonyInterstitial ad) {
    }
}
