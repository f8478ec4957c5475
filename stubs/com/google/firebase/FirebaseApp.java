// Stand-in for Firebase's FirebaseApp (the SDK is not served here): holds the application
// context that the other Firebase stand-ins in stubs/ work with, one app per application.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp instance;
    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    public static FirebaseApp initializeApp(Context context) {
        Context application = context.getApplicationContext();
        // A different application context replaces the app here; the SDK's initializeApp keeps and
        // returns the existing default app.
        if (instance == null || instance.context != application) {
            instance = new FirebaseApp(application);
        }
        return instance;
    }

    public static FirebaseApp getInstance() {
        if (instance == null) {
            throw new IllegalStateException("FirebaseApp is not initialized");
        }
        return instance;
    }

    public Context getApplicationContext() {
        return context;
    }
}
