/*
 * Wraps one private SharedPreferences file behind a single shared instance. init must run before
 * instance or the static accessors are used, or they throw NullPointerException. Other classes
 * read and write prefs directly with their own keys.
 */
package com.taltevel.drugdictionary.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.taltevel.drugdictionary.R;

public final class AppPrefs {

    public SharedPreferences prefs;
    public static AppPrefs instance;

    private Context context;

    private AppPrefs(Context _context) {
        context = _context;
        prefs = context.getSharedPreferences("com.taltevel.reading.drug.prefer", Context.MODE_PRIVATE);
    }

    public static int getTheme() {
        return AppPrefs.instance.prefs.getInt("sp.settings.theme", R.style.AppTheme_NoActionBar);
    }

    public static void setTheme(int theme) {
        // commit writes synchronously, unlike the apply calls used elsewhere.
        AppPrefs.instance.prefs.edit().putInt("sp.settings.theme", theme).commit();
    }

    public static void init(Context context) {
        // Later calls keep the first instance and ignore their context.
        if (instance == null) {
            instance = new AppPrefs(context);
        }
    }

    public final void setFcmTokenSent(boolean isSend) {
        prefs.edit().putBoolean("sp.settings.fcm_token_id.is_sent", isSend).commit();
    }

    public final String getDeviceId() {
        return prefs.getString("sp.settings.device_id", "");
    }
}
