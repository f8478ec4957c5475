/*
 * Base screen for the app's activities. A subclass sets layoutId in its constructor, and onCreate
 * then applies the stored theme, inflates that layout, fills an optional banner slot with an AdMob
 * or Facebook ad, and wires an optional toolbar with an up button. Each instance also registers
 * for the restart broadcast and calls recreate() when it arrives. One sendRestartBroadcast call
 * therefore rebuilds every live instance, and each rebuild reapplies the theme from AppPrefs.
 * onDestroy releases the receiver and whichever ad view was created.
 */
package com.taltevel.drugdictionary.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.taltevel.drugdictionary.R;
import com.taltevel.drugdictionary.util.AdsConfig;
import com.taltevel.drugdictionary.util.AppPrefs;

public class BaseActivity extends AppCompatActivity {
    ViewGroup adsContainer;

    /**
     * Zero means no layout: onCreate then skips setContentView and the ad banner, while the theme,
     * toolbar lookup and receiver registration still happen.
     */
    protected int layoutId = 0;

    // ads view
    AdView adMobView;
    com.facebook.ads.AdView facebookAdView;

    public final void sendRestartBroadcast() {
        sendBroadcast(new Intent("com.taltevel.drug.restart_activity"));
    }

    /**
     * Registered in onCreate and unregistered in onDestroy; the two must stay paired, or
     * unregisterReceiver throws for a receiver that was never registered.
     */
    BroadcastReceiver restartReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            recreate();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView so the inflated views
        // pick it up.
        setTheme(AppPrefs.getTheme());
        super.onCreate(savedInstanceState);

        if (layoutId > 0) {
            this.setContentView(layoutId);

            adsContainer = (ViewGroup) findViewById(R.id.layout_ads_container);
            if (adsContainer != null) {
                // AdMob is used when AdsConfig.isGoogle is set, and always on API 15 or lower;
                // otherwise the Facebook banner is used.
                if (AdsConfig.isGoogle || Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    adMobView = new AdView(this);
                    adMobView.setAdSize(AdSize.SMART_BANNER);
                    adMobView.setAdUnitId(AdsConfig.admobBanner);

                    adsContainer.addView(adMobView);

                    AdRequest adRequest = new AdRequest
                            .Builder()
                            .build();

                    // The container is made visible only when an ad loads and is set to GONE on
                    // failure, so it takes no space when no ad is shown.
                    adMobView.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            adsContainer.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            adsContainer.setVisibility(View.GONE);
                        }
                    });

                    adMobView.loadAd(adRequest);

                } else {
                    facebookAdView = new com.facebook.ads.AdView(this, AdsConfig.fanBanner, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                    adsContainer.addView(facebookAdView);
                    facebookAdView.loadAd();
                }
            }
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            this.setSupportActionBar(toolbar);
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        IntentFilter filter = new IntentFilter("com.taltevel.drug.restart_activity");
        registerReceiver(restartReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(restartReceiver);

        // The two branches in onCreate are exclusive, so at most one ad view exists; each is
        // destroyed only if it was created.
        if (adMobView != null)
            adMobView.destroy();

        if (facebookAdView != null)
            facebookAdView.destroy();

        super.onDestroy();
    }
}
