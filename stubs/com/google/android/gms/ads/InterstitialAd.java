/* Stand-in for the Google Mobile Ads library: a full-screen ad that never loads. */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /** Nothing loads, so the listener is never called. */
    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
    }

    /** Always false: nothing ever loads. */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
