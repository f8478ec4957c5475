/*
 * Carries a Remote Config instance and an activity; remoteConfig starts null and callers assign
 * it.
 */
package com.taltevel.drugdictionary.firebase.config;

import android.app.Activity;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public final class RemoteConfigManager {

    public FirebaseRemoteConfig remoteConfig;
    public Activity activity;

    public RemoteConfigManager(Activity activity) {
        this.activity = activity;
    }

}
