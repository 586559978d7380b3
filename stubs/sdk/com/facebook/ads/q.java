// Stand-in for the Facebook Audience Network SDK, which cannot be had here: it never delivers an ad.
// The native banner ad, under the only name that the app gives it; its texts are NativeAd's.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class q extends NativeAd {
    public q(Context context, String placementId) {
        super(context, placementId);
    }

    public void a(NativeAdListener listener) {
    }

    public void a(View view, AdIconView iconView, List<View> clickableViews) {
    }
}
