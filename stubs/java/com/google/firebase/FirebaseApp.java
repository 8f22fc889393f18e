// Stand-in for Firebase (com.google.firebase:firebase-common, not served here): initializeApp only
// logs and hands back one app object.
package com.google.firebase;

import android.content.Context;
import android.util.Log;

public class FirebaseApp {

    private static FirebaseApp instance;

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp();
            Log.i("FirebaseApp", "initializeApp (stand-in)");
        }
        return instance;
    }
}
