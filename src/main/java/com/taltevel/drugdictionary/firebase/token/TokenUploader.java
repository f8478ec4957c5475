/*
 * Writes the FCM token with a timestamp to the Firebase Realtime Database, under a child named by
 * the device id, and records in AppPrefs whether that location reported data or was cancelled.
 * sendToken builds the payload, stores it with setValue and attaches a TokenListener to the same
 * reference.
 */
package com.taltevel.drugdictionary.firebase.token;

import android.content.Context;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.taltevel.drugdictionary.util.AppPrefs;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * firebase 서버로 FCM 정보 전송
 */
public final class TokenUploader {

    public void sendToken(Context context, String deviceId, String token) {
        DatabaseReference database = FirebaseDatabase.getInstance().getReference(deviceId);
        // The value is one JSON string such as {"token":"abc","time":"..."}, not a nested database
        // object.
        String instanceToken = buildPayload(token);
        database.setValue(instanceToken);
        // addValueEventListener stays attached, so onDataChange runs for the first snapshot and
        // again on every later change, each time setting the sent flag to true.
        database.addValueEventListener(new TokenListener(context));
    }

    private static String buildPayload(String token) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);

            // Locale.US keeps the digits ASCII; the time is in the device's default time zone.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            String dateStr = formatter.format(Calendar.getInstance().getTime());

            jsonObject.put("time", dateStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 값 전송 리스너
     */
    final class TokenListener implements ValueEventListener {

        AppPrefs prefs;
        Context context;

        /**
         * AppPrefs is initialised from the given context if nothing has done so yet.
         */
        TokenListener(Context context) {
            prefs = AppPrefs.instance;
            this.context = context;
            if (prefs == null) {
                AppPrefs.init(context);
                this.prefs = AppPrefs.instance;
            }
        }

        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            prefs.setFcmTokenSent(true);
        }

        @Override
        public void onCancelled(DatabaseError error) {
            prefs.setFcmTokenSent(false);
        }
    }

}
