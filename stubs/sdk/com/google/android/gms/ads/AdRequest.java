// Stand-in for Google Mobile Ads, which cannot be had here: it never delivers an ad.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        /** Adds a test device. */
        public Builder b(String deviceId) {
            // Drops the id; requests carry nothing.
            return this;
        }

        /** Builds the request. */
        public AdRequest a() {
            return new AdRequest();
        }
    }
}
