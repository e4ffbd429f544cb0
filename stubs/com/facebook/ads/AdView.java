/* Stand-in for the Facebook Audience Network ad library: a banner that never loads. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** An empty View where a banner would show. */
public class AdView extends View {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void loadAd() {
    }
}
