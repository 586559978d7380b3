// Stand-in for Google Mobile Ads, which cannot be had here: it never delivers an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Holds no banner, so it takes no room. */
public class AdView extends FrameLayout {
    /**
     * adSize and adUnitId attributes go unread here.
     */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads nothing. */
    public void loadAd(AdRequest request) {
    }
}
