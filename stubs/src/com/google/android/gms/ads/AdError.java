// Stand-in for AdMob's ad error.
package com.google.android.gms.ads;

public final class AdError {

    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
