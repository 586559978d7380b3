// Stand-in for the StartApp SDK, which cannot be had here: it never shows an ad.
package com.startapp.android.publish.adsCommon;

public abstract class Ad {
}
