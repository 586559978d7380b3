/*
 * Builds one interstitial for the given context and starts loading it inside the constructor, so
 * isAdLoaded can only turn true some time after the constructor has returned.
 */
package lanvanix.allvidplay.musichdplayer.playactivities;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import lanvanix.allvidplay.musichdplayer.R;

/**
 * Requests an AdMob interstitial when created and tells whether one has arrived.
 */
public class AdHelper {
    private InterstitialAd interstitialAd;

    public AdHelper(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.admob_interstitial));
        interstitialAd.loadAd(new AdRequest.Builder().a());
    }

    /**
     * Answers straight from interstitialAd.a() and starts no new request.
     */
    public boolean isAdLoaded() {
        return interstitialAd.a();
    }
}
