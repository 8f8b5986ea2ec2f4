// Stand-in for AdColony's banner size, in dp.
package com.adcolony.sdk;

public final class AdColonyAdSize {

    public static final AdColonyAdSize BANNER = new AdColonyAdSize(50);

    private final int height;

    private AdColonyAdSize(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
