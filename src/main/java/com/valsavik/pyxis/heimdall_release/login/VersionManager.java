/*
 * Checks a client version string with the server and reports the outcome through
 * CheckVersionListener. A null or empty version fails at once, with no request sent. Otherwise the
 * version goes out through HttpClientCheckVersion, and the response callback hands off to
 * checkVersionSuccess or checkVersionFailed, each of which makes one listener call.
 */
package com.valsavik.pyxis.heimdall_release.login;

import android.content.Context;

import com.valsavik.pyxis.heimdall_release.httpComm.HttpClientCheckVersion;
import com.valsavik.pyxis.heimdall_release.utils.LogManager;

import java.net.HttpURLConnection;

public class VersionManager {

    public interface CheckVersionListener {
        void onCheckVersionSuccess(int resultCode);

        void onCheckVersionFailed();
    }

    private Context mContext;
    private CheckVersionListener mCheckVersionListener = null;

    public VersionManager(Context context, CheckVersionListener listener) {
        mContext = context;
        mCheckVersionListener = listener;
    }

    public void checkVersion(String client_version) {
        // Null is tested first so equals is never called on a null version.
        if (client_version == null || client_version.equals(""))
        {
            LogManager.error("Client Version is empty");
            mCheckVersionListener.onCheckVersionFailed();
            return;
        }
        HttpClientCheckVersion.CheckVersionRequest args = new HttpClientCheckVersion.CheckVersionRequest();

        args.client_version = client_version;

        HttpClientCheckVersion http = new HttpClientCheckVersion(args, new HttpClientCheckVersion.OnProcessCheckVersionResponse() {
            @Override
            public void onResult(int statusCode, HttpClientCheckVersion.CheckVersionResponse responseData) {
                // A non-200 status fails with code 0, and a 200 reply still fails unless the
                // body's result.code is 0.
                if (statusCode == HttpURLConnection.HTTP_OK) { // success
                    if (responseData.result.code == 0) { // success
                        checkVersionSuccess(responseData.response, responseData.lastest_version, responseData.limit_version);
                    }
                    else {
                        checkVersionFailed(statusCode, responseData.result.code);
                    }
                }
                else {
                    checkVersionFailed(statusCode, 0);
                }
            }
        });

        http.request();
    }

    /**
     * Only the response word picks the result: "ok" gives 0, "update_recommend" gives 1, and any
     * other text gives 2.
     */
    private void checkVersionSuccess(String response,  String lastest_version, String limit_version) {
        if (response.equals("ok")) {
            mCheckVersionListener.onCheckVersionSuccess(0);
        }
        else if (response.equals("update_recommend")) {
            mCheckVersionListener.onCheckVersionSuccess(1);
        }
        else { // update required
            mCheckVersionListener.onCheckVersionSuccess(2);
        }
    }

    /**
     * statusCode and code do not change the outcome, so every failure reaches the same
     * onCheckVersionFailed call.
     */
    private void checkVersionFailed(int statusCode, int code) {
        mCheckVersionListener.onCheckVersionFailed();
    }
}
