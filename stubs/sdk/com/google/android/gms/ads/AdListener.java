// Stand-in for Google Mobile Ads, which cannot be had here: it never delivers an ad.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void b() {
    }

    /** The ad was closed. */
    public void c() {
    }
}
