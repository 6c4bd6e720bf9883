/*
 * Wraps the Facebook SDK login flow and hands the resulting access token string to a listener. The
 * constructor registers this object as the callback for the shared LoginManager through its own
 * CallbackManager, and login starts the read-permission flow. The hosting activity must pass its
 * onActivityResult data to callActivityResult so the SDK can deliver onSuccess or onError.
 */
package com.valsavik.pyxis.heimdall_release.oauth;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.valsavik.pyxis.heimdall_release.utils.LogManager;

import java.util.Arrays;

public class FacebookOauth implements FacebookCallback<LoginResult> {
    public interface FacebookTokenListener {
        public void onFacebookGetAccessToken(String token);
    }

    private CallbackManager mCallbackManager;
    private Context mContext;
    private FacebookTokenListener mTokenListener;

    public FacebookOauth(Context context, FacebookTokenListener listener) {
        mContext = context;
        mCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mCallbackManager, this);

        mTokenListener = listener;
    }

    public void login() {
        // Requires the constructor's context to be an AppCompatActivity, and asks only for the
        // public profile and email read permissions.
        LoginManager.getInstance().logInWithReadPermissions((AppCompatActivity)mContext, Arrays.asList("public_profile", "email"));
    }

    public void callActivityResult(int requestCode, int resultCode, Intent data) {
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void logout() {
        LoginManager.getInstance().logOut();
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        String token = loginResult.getAccessToken().getToken();
        mTokenListener.onFacebookGetAccessToken(token);
    }

    /**
     * A cancelled login does not notify the listener.
     */
    @Override
    public void onCancel() {
    }

    @Override
    public void onError(FacebookException e) {
        LogManager.error("Error: " + e.toString());
        // Errors reach the listener as a null token.
        mTokenListener.onFacebookGetAccessToken(null);
    }
}
