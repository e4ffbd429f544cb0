/* Stand-in for the Google Mobile Ads library: ad events (none ever happen). */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
