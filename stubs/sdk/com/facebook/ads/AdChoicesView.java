// Stand-in for the Facebook Audience Network SDK, which cannot be had here: it never delivers an ad.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdChoicesView extends LinearLayout {
    /**
     * Ignores the ad; shows no AdChoices icon.
     */
    public AdChoicesView(Context context, Ad ad, boolean expandable) {
        super(context);
    }
}
