// Stand-in for Google Mobile Ads, which cannot be had here: it never delivers an ad.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * The listener is dropped and never called.
     */
    public void setAdListener(AdListener listener) {
    }

    /** Loads nothing. */
    public void loadAd(AdRequest request) {
    }

    /** Whether an ad has arrived: never. */
    public boolean a() {
        return false;
    }

    /** Shows nothing. */
    public void b() {
    }
}
