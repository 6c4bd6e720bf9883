// Stand-in for Firebase Instance ID (not served; needs the Play services host): this install's push
// token, a random UUID made on first use and kept in the app's SharedPreferences until
// deleteInstanceId() drops it.
package com.google.firebase.iid;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final String KEY_TOKEN = "token";

    private final SharedPreferences mStore;

    private FirebaseInstanceId(Context context) {
        mStore = context.getSharedPreferences("com.google.firebase.iid", Context.MODE_PRIVATE);
    }

    public static FirebaseInstanceId getInstance() {
        return new FirebaseInstanceId(ActivityThread.currentApplication());
    }

    public String getToken() {
        synchronized (FirebaseInstanceId.class) {
            String token = mStore.getString(KEY_TOKEN, null);
            if (token == null) {
                token = UUID.randomUUID().toString();
                mStore.edit().putString(KEY_TOKEN, token).commit();
            }
            return token;
        }
    }

    public void deleteInstanceId() {
        mStore.edit().remove(KEY_TOKEN).commit();
    }
}
