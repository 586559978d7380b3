// Stand-in for the Facebook Audience Network SDK, which cannot be had here: it never delivers an ad.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    public InterstitialAd(Context context, String placementId) {
    }

    /**
     * The listener is dropped and never called.
     */
    public void setAdListener(InterstitialAdListener listener) {
    }

    /** Loads nothing. */
    public void a() {
    }

    /** Whether the ad has expired. */
    public boolean b() {
        return false;
    }

    public void c() {
    }

    /** Whether an ad has arrived: never. */
    public boolean d() {
        return false;
    }

    public boolean e() {
        return false;
    }
}
