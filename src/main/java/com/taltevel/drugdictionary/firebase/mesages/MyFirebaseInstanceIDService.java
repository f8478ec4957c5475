/*
 * On each token refresh, saves the new FCM token in AppPrefs and, if a device id is already
 * stored, uploads the token under that id through TokenUploader.
 */
package com.taltevel.drugdictionary.firebase.mesages;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.taltevel.drugdictionary.util.AppPrefs;
import com.taltevel.drugdictionary.firebase.token.TokenUploader;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        final String token = FirebaseInstanceId.getInstance().getToken();
        Context context = getApplicationContext();
        AppPrefs prefs = AppPrefs.instance;
        // AppPrefs.instance stays null until init runs, so it is created here before use.
        if (prefs == null) {
            AppPrefs.init(context);
            prefs = AppPrefs.instance;
        }
        prefs.prefs.edit().putString("sp.settings.fcm_token_id", token).apply();
        final String deviceId = prefs.getDeviceId();

        // getDeviceId gives an empty string when none is stored, so the upload is skipped, though
        // the token was still saved above.
        if(deviceId != null && !deviceId.isEmpty()) {
            TokenUploader uploader = new TokenUploader();
            uploader.sendToken(context, deviceId, token);
        }
    }

}
