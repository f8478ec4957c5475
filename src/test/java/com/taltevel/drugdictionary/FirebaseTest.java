/*
 * Checks the app's Firebase paths under Robolectric. A push message becomes a notification whose
 * tap opens a store page. The messaging token is saved and uploaded under the device id until it
 * is marked sent. Remote config values reach AdsConfig and come back from the cached copy at the
 * next start, and banners switch between the Google and Facebook views.
 */
package com.taltevel.drugdictionary;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.taltevel.drugdictionary.activity.DrugDetailsActivity;
import com.taltevel.drugdictionary.activity.MainActivity;
import com.taltevel.drugdictionary.firebase.mesages.MyFirebaseInstanceIDService;
import com.taltevel.drugdictionary.firebase.mesages.MyFirebaseMessagingService;
import com.taltevel.drugdictionary.util.AdsConfig;
import com.taltevel.drugdictionary.util.AppPrefs;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FirebaseTest extends AppTest {
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * value[0] is read right after the listener is added, so a result comes back only if the
     * listener fires during addValueEventListener; otherwise the result is null.
     */
    static String uploaded(String deviceId) {
        final String[] value = new String[1];
        FirebaseDatabase.getInstance().getReference(deviceId).addValueEventListener(new ValueEventListener() {
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue(String.class);
            }

            public void onCancelled(DatabaseError error) {
            }
        });
        return value[0];
    }

    static ViewGroup ads(android.app.Activity activity) {
        // The banner view a screen builds is this container's first child.
        return (ViewGroup) activity.findViewById(R.id.layout_ads_container);
    }

    @Test
    public void pushNotifiesAndItsTapOpensTheNamedApp() throws Exception {
        // A message with only a notification body and no more_app entry.
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("gcm.notification.body", "A new app for you");
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Drug Dictionary", shadowOf(notification).getContentTitle());
        assertEquals("A new app for you", shadowOf(notification).getContentText());
        assertEquals(R.drawable.ic_stat_name, notification.getSmallIcon().getResId());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // With no more_app in the message, the tap intent carries an empty string.
        assertEquals("", open.getStringExtra("more_app"));

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, open).setup();
        assertNull(shadowOf(main.get()).getNextStartedActivity());
        main.newIntent(new Intent().putExtra("more_app", "KURY"));
        // The publisher name KURY opens the publisher's app search; any other value is taken as a
        // package and opens its details page.
        assertEquals("market://search?q=pub:KURY", shadowOf(main.get()).getNextStartedActivity().getDataString());
        main.newIntent(new Intent().putExtra("more_app", "org.example.app"));
        assertEquals("market://details?id=org.example.app", shadowOf(main.get()).getNextStartedActivity().getDataString());

        // A data-only message notifies too, and each notification's tap opens its own message's app.
        Robolectric.buildService(MyFirebaseMessagingService.class,
                new Intent().putExtra("more_app", "org.example.b")).create().startCommand(0, 2);
        // Sending each pending intent must start MainActivity with that notification's own
        // more_app, so the first one still gives the empty string after the second message
        // arrives.
        for (Notification each : shadowOf(manager).getAllNotifications()) {
            each.contentIntent.send();
            assertEquals(each == notification ? "" : "org.example.b",
                    shadowOf(app).getNextStartedActivity().getStringExtra("more_app"));
        }
    }

    @Test
    public void tokenIsStoredUploadedUnderTheDeviceIdAndResentUntilSent() throws Exception {
        // ANDROID_ID is what the device id is read from at the first start.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        startMain();
        SharedPreferences prefs = AppPrefs.instance.prefs;
        assertEquals("device-1", AppPrefs.instance.getDeviceId());

        // No token yet: the SDK hands a new one to the app's service.
        Intent refresh = shadowOf(app).getNextStartedService();
        assertEquals("com.google.firebase.INSTANCE_ID_EVENT", refresh.getAction());
        // Robolectric only records the started service, so the test creates and starts it itself.
        Robolectric.buildService(MyFirebaseInstanceIDService.class, refresh).create().startCommand(0, 1);
        String token = prefs.getString("sp.settings.fcm_token_id", "");
        assertFalse(token.isEmpty());
        JSONObject json = new JSONObject(uploaded("device-1"));
        assertEquals(token, json.getString("token"));
        // The time field must be a four-digit year, then month and day, then hours, minutes and
        // seconds, each two digits.
        assertTrue(json.getString("time").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertTrue(prefs.getBoolean("sp.settings.fcm_token_id.is_sent", false));

        // A token not marked sent goes again at the next start; the device id stays.
        FirebaseDatabase.getInstance().getReference("device-1").setValue("lost");
        // Clearing the flag makes the next start treat the token as unsent; the overwritten remote
        // value shows whether the token goes up again.
        prefs.edit().putBoolean("sp.settings.fcm_token_id.is_sent", false).commit();
        // A new ANDROID_ID checks that the stored device id, not the current one, is used.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-2");
        startMain();
        assertEquals(token, new JSONObject(uploaded("device-1")).getString("token"));
        assertTrue(prefs.getBoolean("sp.settings.fcm_token_id.is_sent", false));
        assertEquals("device-1", AppPrefs.instance.getDeviceId());
        // A stored token means no refresh service is started this time.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void remoteConfigReachesAdsConfigAndIsRestoredAtTheNextStart() {
        Map<String, String> published = new HashMap<>();
        published.put("is_google", "false");
        published.put("fan_banner", "fan-banner-1");
        FirebaseApp.initializeApp(app);
        // Only is_google and fan_banner are published. The admob banner value is kept beforehand
        // to show that an unpublished key leaves its field as it was.
        FirebaseRemoteConfig.getInstance().publish(published);
        String admobBanner = AdsConfig.admobBanner;

        startMain();
        assertFalse(AdsConfig.isGoogle);
        assertEquals("fan-banner-1", AdsConfig.fanBanner);
        assertEquals(admobBanner, AdsConfig.admobBanner);

        // A new process: the cached values are back before the fetch answers.
        AppPrefs.instance = null;
        // Resetting the fields to their defaults ensures that the values checked next can only
        // come from the cache.
        AdsConfig.isGoogle = true;
        AdsConfig.fanBanner = "";
        // Only create runs, so the values must be restored during onCreate, before any fetch can
        // answer.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        assertFalse(AdsConfig.isGoogle);
        assertEquals("fan-banner-1", AdsConfig.fanBanner);
        // With is_google false, the banner is the Facebook view.
        assertTrue(ads(main).getChildAt(0) instanceof com.facebook.ads.AdView);
    }

    @Test
    public void cachedConfigKeepsMissingKeysAndIgnoresBadJson() {
        AppPrefs.init(app);
        // Setting isGoogle to false first shows that a key missing from the cache leaves its field
        // alone.
        AdsConfig.isGoogle = false;
        AppPrefs.instance.prefs.edit().putString("sp.settings.ads.configs", "{\"fan_banner\":\"f2\"}").commit();
        AdsConfig.loadConfigs();
        assertFalse(AdsConfig.isGoogle);
        assertEquals("f2", AdsConfig.fanBanner);

        // The truncated JSON fails to parse as a whole, so even its is_google entry is not applied
        // and both fields keep their values.
        AppPrefs.instance.prefs.edit().putString("sp.settings.ads.configs", "{\"is_google\":true,\"fan_banner\":").commit();
        AdsConfig.loadConfigs();
        assertFalse(AdsConfig.isGoogle);
        assertEquals("f2", AdsConfig.fanBanner);
    }

    @Test
    public void bannerHidesWhenNothingLoadsAndIsDestroyedWithTheScreen() {
        ViewGroup mainAds = ads(startMain().get());
        assertTrue(mainAds.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        Intent drug = new Intent(app, DrugDetailsActivity.class).putExtra("drug_id", 1);
        ActivityController<DrugDetailsActivity> details = Robolectric.buildActivity(DrugDetailsActivity.class, drug).setup();
        ViewGroup detailsAds = ads(details.get());
        assertTrue(detailsAds.getChildAt(0) instanceof com.google.android.gms.ads.AdView);

        // The details screen is destroyed before the main looper runs the pending ad callbacks.
        details.pause().stop().destroy();
        // A second of looper time lets the ad loads fail. The live main banner hides, while the
        // destroyed details banner stays visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, mainAds.getVisibility());
        assertEquals(View.VISIBLE, detailsAds.getVisibility());

        // The network choice is read when a screen builds its banner, so only the new details
        // screen gets the Facebook view.
        AdsConfig.isGoogle = false;
        details = Robolectric.buildActivity(DrugDetailsActivity.class, drug).setup();
        assertTrue(ads(details.get()).getChildAt(0) instanceof com.facebook.ads.AdView);
    }
}
