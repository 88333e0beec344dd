// Stand-in for the ads service's banner (the service is not rebuilt): a plain strip that loads nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does nothing, unlike the real banner.
     */
    public void loadAd(AdRequest request) {
    }
}
