/*
 * Keeps the session cookie and CSRF token as process-wide static values, backed by
 * PreferenceManager's encrypted string storage, and exposes device details from Build. The setters
 * write to storage first and then to the cache. The getters return the cached value and read
 * storage only while that value is null.
 */
package com.valsavik.pyxis.heimdall_release.httpComm.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Base64;

import com.valsavik.pyxis.heimdall_release.MainApp;
import com.valsavik.pyxis.heimdall_release.utils.PreferenceManager;

import java.io.UnsupportedEncodingException;

public class HttpClientSession {

    /**
     * Static fields shared by every caller in the process. They last only as long as the process,
     * while the stored copies persist across restarts.
     */
    private static String mSessionCookie = null;
    private static String mCsrfToken = null;

    private static void writeSharedPref(String key, String value) {

        SharedPreferences preferences = MainApp.getMainAppContext().getSharedPreferences("HttpClientSession", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putString(key, value);
        editor.commit();
    }

    private static String readSharedPref(String key) {

        SharedPreferences preferences = MainApp.getMainAppContext().getSharedPreferences("HttpClientSession", Context.MODE_PRIVATE);
        return preferences.getString(key, null);
    }

    private static String encode(String src) throws UnsupportedEncodingException {

        return Base64.encodeToString(src.getBytes("UTF-8"), Base64.DEFAULT);
    }

    private static String decode(String src) throws UnsupportedEncodingException {

        return new String(Base64.decode(src, Base64.DEFAULT), "UTF-8");
    }

    public static void setSessionCookie(String cookie) {

        PreferenceManager.setEncryptString("cookie", cookie);
        mSessionCookie = cookie;
    }

    public static void setCsrfToken(String csrfToken) {

        PreferenceManager.setEncryptString("csrfToken", csrfToken);
        mCsrfToken = csrfToken;
    }

    public static String getSessionCookie() {

        // Lazy load: if storage also yields null, the cache stays null and storage is read again
        // on the next call.
        return ((mSessionCookie != null) ? mSessionCookie : (mSessionCookie = PreferenceManager.getEncryptString("cookie", null)));
    }

    public static String getCsrfToken() {

        return ((mCsrfToken != null) ? mCsrfToken : (mCsrfToken = PreferenceManager.getEncryptString("csrfToken", null)));
    }

    /**
     * Returns Build.SERIAL unchanged.
     */
    public static String getDeviceSerial() {

        return Build.SERIAL;
    }

    public static String getDeviceModel() {

        return Build.DEVICE;
    }

    /**
     * Prefixes the API level; for example, SDK_INT 28 gives "android:28".
     */
    public static String getDeviceSdkVersion() {

        return "android:" + String.valueOf(Build.VERSION.SDK_INT);
    }
}
