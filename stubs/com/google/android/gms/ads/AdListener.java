// Stand-in for the ads service's AdListener (the service is not rebuilt): no ad ever calls it.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
