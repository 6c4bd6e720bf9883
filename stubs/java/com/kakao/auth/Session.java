// Stand-in for the Kakao SDK (a sign-in service; not served). The session signs in the one account
// named by the setting heimdall.signin.account: open() opens it (token "token-<account>", kept in
// the app's SharedPreferences so checkAndImplicitOpen reopens it later) or, with no account set,
// fails with a KakaoException. Callbacks arrive on the main looper.
package com.kakao.auth;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.kakao.util.exception.KakaoException;

import java.util.ArrayList;
import java.util.List;

public class Session {
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static Session sCurrent;

    private final SharedPreferences mCache;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<ISessionCallback> mCallbacks = new ArrayList<>();

    private Session(Context context) {
        mCache = context.getSharedPreferences("com.kakao.session", Context.MODE_PRIVATE);
    }

    static void init(Context context) {
        sCurrent = new Session(context);
    }

    public static Session getCurrentSession() {
        if (sCurrent == null) {
            throw new IllegalStateException("Session is not initialized. Call KakaoSDK#init first.");
        }
        return sCurrent;
    }

    public synchronized void addCallback(ISessionCallback callback) {
        mCallbacks.add(callback);
    }

    public synchronized void removeCallback(ISessionCallback callback) {
        mCallbacks.remove(callback);
    }

    public boolean isOpened() {
        return mCache.getString(KEY_ACCESS_TOKEN, null) != null;
    }

    /** Reopens a session kept from an earlier sign-in; false when there is none. */
    public boolean checkAndImplicitOpen() {
        if (!isOpened()) {
            return false;
        }
        notifyCallbacks(null);
        return true;
    }

    public void open(AuthType authType, Activity activity) {
        String account = System.getProperty("heimdall.signin.account");
        if (account == null || account.isEmpty()) {
            notifyCallbacks(new KakaoException("No Kakao account is signed in"));
            return;
        }
        mCache.edit().putString(KEY_ACCOUNT, account).putString(KEY_ACCESS_TOKEN, "token-" + account).apply();
        notifyCallbacks(null);
    }

    /** The name of the signed-in account, or null when the session is closed. */
    public String getAccount() {
        return isOpened() ? mCache.getString(KEY_ACCOUNT, null) : null;
    }

    public void close() {
        mCache.edit().clear().apply();
    }

    private void notifyCallbacks(final KakaoException failure) {
        final List<ISessionCallback> callbacks;
        synchronized (this) {
            callbacks = new ArrayList<>(mCallbacks);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ISessionCallback callback : callbacks) {
                    if (failure == null) {
                        callback.onSessionOpened();
                    } else {
                        callback.onSessionOpenFailed(failure);
                    }
                }
            }
        });
    }
}
