// Stand-in for the Facebook Audience Network SDK, which cannot be had here: it never delivers an ad.
package com.facebook.ads;

public class AdError {
}
