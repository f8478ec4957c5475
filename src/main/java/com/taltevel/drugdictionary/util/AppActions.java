/*
 * Static helpers that each build one Intent and start it from the given context, plus two readers:
 * one returns an asset file as UTF-8 text, the other the device's Android id. The store helpers
 * share one scheme, so rating is just the details page of the app's own package. Nothing is kept
 * between calls.
 */
package com.taltevel.drugdictionary.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.taltevel.drugdictionary.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The app's outward actions: store pages, share, feedback mail, and the small readers that the
 * screens share.
 */
public final class AppActions {

    // The publisher whose app list "More apps" opens; push messages name it as "KURY".
    private static final String PUBLISHER = "KURY";

    /**
     * Copies the asset into memory 1024 bytes at a time and decodes only at the end, so a
     * multi-byte UTF-8 character split across two reads still decodes whole.
     */
    public static String readAssetText(Context context, String fileName) {
        try {
            InputStream inputStream = context.getAssets().open(fileName);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length;
            // read gives -1 at the end of the stream, which ends the loop.
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }
            inputStream.close();
            return outputStream.toString("UTF-8");
        } catch (IOException e) {
            // A missing or unreadable asset yields an empty string instead of an exception.
            return "";
        }
    }

    public static void openMoreApps(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://search?q=pub:" + PUBLISHER)));
    }

    public static void openMoreApp(Context context, String packageName) {
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + packageName)));
    }

    public static void rateApp(Context context) {
        openMoreApp(context, context.getPackageName());
    }

    public static void shareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT,
                "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        // The chooser asks the user each time which app receives the store text, under the title
        // Share.
        context.startActivity(Intent.createChooser(intent, "Share"));
    }

    public static void sendFeedback(Context context) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name) + " feedback");
        context.startActivity(intent);
    }

    public static String readDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
