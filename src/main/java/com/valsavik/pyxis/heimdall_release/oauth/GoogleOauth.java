/*
 * Obtains a Google OAuth2 access token through a Plus-enabled GoogleApiClient and reports either
 * the token or a consent request to a listener. The expected order is createClient, then connect.
 * A successful connection triggers onConnected, which starts TokenAsyncTask to fetch the token off
 * the main thread, and onPostExecute routes the result back on the main thread. A failed
 * connection either starts Google's resolution activity or shows the Play services error dialog.
 * The client is held in a static field, so every instance shares the most recently created client.
 */
package com.valsavik.pyxis.heimdall_release.oauth;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.valsavik.pyxis.heimdall_release.utils.LogManager;
import com.valsavik.pyxis.heimdall_release.utils.StaticValue;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;

import java.io.IOException;

public class GoogleOauth implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    public interface GoogleTokenListener {
        public void onGoogleGetAccessToken(String token);
        public void onGoogleRetry(Intent intent, int code);
    }

    /**
     * Because this is static, createClient on any instance replaces the client that connect,
     * disConnect, isConnected and the token task of every instance use.
     */
    private static GoogleApiClient mGoogleClient;
    private GoogleTokenListener mGoogleTokenListener;
    private Context mContext;

    public GoogleOauth(Context context, GoogleTokenListener listener) {
        mContext = context;
        mGoogleTokenListener = listener;
    }

    /**
     * Must run before connect, which does nothing while the client is null.
     */
    public void createClient() {
        mGoogleClient = new GoogleApiClient.Builder(mContext)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Plus.API, Plus.PlusOptions.builder().build())
                .addScope(Plus.SCOPE_PLUS_LOGIN)
                .addScope(Plus.SCOPE_PLUS_PROFILE)
                .build();
    }

    public void runProcess() {
        TokenAsyncTask worker = new TokenAsyncTask();
        worker.execute();
    }

    public void connect() {
        if (mGoogleClient != null) {
            mGoogleClient.connect();
        }
    }

    public void disConnect() {
        if (mGoogleClient != null && mGoogleClient.isConnected()) {
            // Clears the default account before disconnecting, so a later connection does not
            // silently reuse the same account.
            Plus.AccountApi.clearDefaultAccount(mGoogleClient);
            mGoogleClient.clearDefaultAccountAndReconnect();
            mGoogleClient.disconnect();
        }
    }

    public boolean isConnected() {
        // Requires createClient to have run first, since the client is read without a null check.
        return mGoogleClient.isConnected();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        runProcess();
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult result) {

        if (!result.hasResolution()) {
            // When no resolution is possible, the Play services error dialog is shown with request
            // code 0 and the listener is not called.
            GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), (AppCompatActivity)mContext, 0).show();
        }
        else {
            try {
                // The activity receives the resolution outcome under GOOGLE_REQUEST_CODE.
                result.startResolutionForResult((AppCompatActivity)mContext, StaticValue.GOOGLE_REQUEST_CODE);
            } catch(IntentSender.SendIntentException e) {
                LogManager.error("Error: " + e.toString());
                mGoogleTokenListener.onGoogleGetAccessToken(null);
            }
        }

    }

    /**
     * As a non-static inner class, it reads the enclosing instance's context and listener.
     */
    public class TokenAsyncTask extends AsyncTask<Void,Void,String> {
        private Intent mIntent;
        @Override
        protected String doInBackground(Void... params) {
            // The result starts as "error" and stays that way if the client is missing or
            // disconnected. It also stays "error" if any caught exception other than
            // UserRecoverableAuthException occurs.
            String token = "error";
            if (mGoogleClient != null && mGoogleClient.isConnected()) {
                try {

                    String accountName = Plus.AccountApi.getAccountName(mGoogleClient);
                    // The oauth2: prefix makes GoogleAuthUtil return an access token covering each
                    // space-separated scope that follows.
                    String scope = "oauth2:https://www.googleapis.com/auth/plus.login profile https://www.googleapis.com/auth/plus.profile.emails.read";
                    token = GoogleAuthUtil.getToken(mContext, accountName, scope);
                } catch (IOException e) {
                    LogManager.error("Error: " + e.toString());
                } catch (UserRecoverableAuthException e) {
                    // The recovery intent is kept for onPostExecute, which passes it to
                    // onGoogleRetry so the activity can show the consent screen.
                    mIntent = e.getIntent();
                    token = "permission";
                    LogManager.error("Error: " + e.toString());
                } catch (GoogleAuthException e) {
                    LogManager.error("Error: " + e.toString());
                } catch (IllegalStateException e) {
                    LogManager.error("Error: " + e.toString());
                }
            }

            return token;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Only the consent case goes to onGoogleRetry, with GOOGLE_PERMISSION_REQUEST_CODE. Everything
            // else, including "error", goes to onGoogleGetAccessToken.
            if (s != null && s.equals("permission")) {
                mGoogleTokenListener.onGoogleRetry(mIntent, StaticValue.GOOGLE_PERMISSION_REQUEST_CODE);
            }
            else {
                mGoogleTokenListener.onGoogleGetAccessToken(s);
            }
        }
    }
}
