// Stand-in for the Facebook Audience Network SDK, which cannot be had here: it never delivers an ad. The native banner ad, under the only name that the app gives it.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class q implements Ad {
    public q(Context context, String placementId) {
    }

    public void a(NativeAdListener listener) {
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

    public void a(View view, AdIconView iconView, List<View> clickableViews) {
    }
}
