// Stand-in for AdMob's initialisation status (no adapters to report).
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
