// Stand-in for AdMob's banner view (no ad server here): every load ends in "no fill", reported
// to the listener after a short while as a network answer would be, unless the view is destroyed.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener adListener;
    private final Runnable noFill = new Runnable() {
        @Override
        public void run() {
            if (adListener != null) {
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        }
    };

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        // The request is ignored and every load fails; the SDK fetches an ad and may call
        // onAdLoaded.
        postDelayed(noFill, 500);
    }

    public void destroy() {
        removeCallbacks(noFill);
        adListener = null;
    }
}
