// Stand-in for the StartApp SDK, which cannot be had here: it never shows an ad.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {
    /**
     * This ignores all its arguments here.
     */
    public static void init(Context context, String appId, boolean returnAds) {
    }
}
