/*
 * Holds the ad network settings as static fields with built-in defaults. loadConfigs overwrites
 * them from a JSON copy cached in AppPrefs. applyRemoteConfig overwrites them from Remote Config
 * and rewrites that cache, so a later loadConfigs starts from the last fetched values. The same
 * five keys name both the JSON fields and the Remote Config parameters.
 */
package com.taltevel.drugdictionary.util;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdsConfig {

    public static boolean isGoogle = true;
    public static String admobBanner = "YOUR_ADMOB_BANNER_ID";
    public static String admobInters = "YOUR_ADMOB_INTERSTITIAL_ID";
    public static String fanBanner = "YOUR_FAN_BANNER_ID";
    public static String fanInters = "YOUR_FAN_INTERSTITIAL_ID";

    public static void loadConfigs() {
        // AppPrefs.init must have run first; with no cache the default "" is returned and the
        // fields keep their values.
        String json = AppPrefs.instance.prefs.getString("sp.settings.ads.configs", "");
        if (json != null && !json.isEmpty()) {
            parseConfigs(json);
        }
    }

    private static void parseConfigs(String json) {
        try {
            final JSONObject jsonObject = new JSONObject(json);

            // optBoolean and optString keep the current value for a missing key, so a partial
            // cache changes only its own keys; invalid JSON throws in the constructor before any
            // field is assigned.
            isGoogle = jsonObject.optBoolean("is_google", isGoogle);
            fanBanner = jsonObject.optString("fan_banner", fanBanner);
            fanInters = jsonObject.optString("fan_inters", fanInters);
            admobBanner = jsonObject.optString("admob_banner", admobBanner);
            admobInters = jsonObject.optString("admob_inters", admobInters);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void applyRemoteConfig(FirebaseRemoteConfig firebaseConfig) {
        // All five fields are overwritten from Remote Config, including parameters with no fetched
        // value.
        isGoogle = firebaseConfig.getBoolean("is_google");
        fanBanner = firebaseConfig.getString("fan_banner");
        fanInters = firebaseConfig.getString("fan_inters");
        admobBanner = firebaseConfig.getString("admob_banner");
        admobInters = firebaseConfig.getString("admob_inters");

        // The cache is rebuilt from the fields just set, in the format parseConfigs reads back.
        String json = buildConfigJson();

        AppPrefs.instance.prefs.edit().putString("sp.settings.ads.configs", json).apply();
    }

    private static String buildConfigJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("is_google", isGoogle);
            jsonObject.put("fan_banner", fanBanner);
            jsonObject.put("fan_inters", fanInters);
            jsonObject.put("admob_banner", admobBanner);
            jsonObject.put("admob_inters", admobInters);
        } catch (JSONException ex) {
        }
        return jsonObject.toString();
    }

}
