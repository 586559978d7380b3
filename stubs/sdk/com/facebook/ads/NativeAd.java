// Stand-in for the Facebook Audience Network SDK, which cannot be had here: it never delivers an ad.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeAd implements Ad {
    public NativeAd(Context context, String placementId) {
    }

    /**
     * The listener is dropped and never called.
     */
    public void setAdListener(NativeAdListener listener) {
    }

    /** Loads nothing. */
    public void i() {
    }

    public void v() {
    }

    public boolean k() {
        return false;
    }

    public String m() {
        return null;
    }

    public String o() {
        return null;
    }

    public String p() {
        return null;
    }

    public String q() {
        return null;
    }

    public String n() {
        return null;
    }

    /**
     * The given views get no click handling here.
     */
    public void registerViewForInteraction(View view, MediaView mediaView, AdIconView iconView, List<View> clickableViews) {
    }
}
