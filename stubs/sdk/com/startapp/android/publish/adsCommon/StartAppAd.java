// Stand-in for the StartApp SDK, which cannot be had here: it never shows an ad.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

public class StartAppAd extends Ad {
    public StartAppAd(Context context) {
    }

    /** There is never an ad to show, so the listener hears adNotDisplayed at once. */
    public void showAd(AdDisplayListener listener) {
        listener.adNotDisplayed(this);
    }

    /**
     * This does nothing here, though the SDK shows an exit ad.
     */
    public void onBackPressed() {
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
