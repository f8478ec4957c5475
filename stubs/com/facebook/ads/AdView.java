// Stand-in for Audience Network's banner view (no ad server here, and the served SDK needs
// libraries that are not): a load ends in "no fill", which leaves the view empty.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    /**
     * Empty here, unlike the SDK's loadAd, which requests an ad.
     */
    public void loadAd() {
    }

    public void destroy() {
    }
}
