package com.taltevel.drugdictionary.firebase.mesages;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.taltevel.drugdictionary.R;
import com.taltevel.drugdictionary.activity.MainActivity;

import java.util.Map;
import java.util.Random;

/**
 * FCM Message 수신
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The text comes from the notification payload, which a data-only message lacks. The
        // extras come from the data map.
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        notifyMessage(notification != null ? notification.getBody() : null, remoteMessage.getData());

        super.onMessageReceived(remoteMessage);
    }

    private void notifyMessage(String message, Map<String, String> map) {
        String moreApp = "";
        // A missing "more_app" becomes an empty string, so MainActivity always gets the extra.
        if (map.containsKey("more_app")) {
            moreApp = map.get("more_app");
        }

        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("more_app", moreApp);
        // If MainActivity is already on top, it is reused instead of a new instance being started.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Ids fall in 4000–4999. A repeated id replaces the earlier notification.
        int notificationId = new Random().nextInt(1000) + 4000;

        // With FLAG_ONE_SHOT, the PendingIntent can be sent only once. The notification id as the
        // request code gives each notification its own, and a repeated id takes the new extra.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notiBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_stat_name)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(message)
                .setAutoCancel(true);
        notiBuilder.setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, notiBuilder.build());
    }

}
