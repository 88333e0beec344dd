// Stand-in for the ads service's interstitial (the service is not rebuilt): no ad is ever loaded.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        // Always false; real ads can load.
        return false;
    }

    public void show() {
    }

    public void setAdListener(AdListener listener) {
    }
}
