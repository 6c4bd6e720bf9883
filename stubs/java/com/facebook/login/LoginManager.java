// Stand-in for the Facebook Android SDK (a sign-in service; not served). Signs in the one account
// named by the setting heimdall.signin.account. logInWithReadPermissions starts the sign-in screen
// for result under request code 64206; the host answers it with resultIntent(request) (RESULT_OK), or
// cancels it; the app's onActivityResult hands that to the CallbackManager, which calls the
// registered FacebookCallback: onSuccess with token "token-<account>" and user id "<account>",
// onError when no account is set, onCancel on a cancelled screen.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

public class LoginManager {
    public static final String ACTION_LOGIN = "com.facebook.login.LOGIN";
    public static final String ACCOUNT_SETTING = "heimdall.signin.account";
    static final int REQUEST_CODE = 0xface;
    private static final String EXTRA_PERMISSIONS = "permissions";
    private static final String EXTRA_TOKEN = "access_token";
    private static final String EXTRA_USER_ID = "user_id";
    private static final String EXTRA_ERROR = "error";

    private static LoginManager sInstance;

    public static synchronized LoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoginManager();
        }
        return sInstance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Registry) callbackManager).registerHandler(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK || data == null) {
                    callback.onCancel();
                } else if (data.getStringExtra(EXTRA_ERROR) != null) {
                    callback.onError(new FacebookException(data.getStringExtra(EXTRA_ERROR)));
                } else {
                    ArrayList<String> permissions = data.getStringArrayListExtra(EXTRA_PERMISSIONS);
                    AccessToken token = new AccessToken(data.getStringExtra(EXTRA_TOKEN), data.getStringExtra(EXTRA_USER_ID),
                            new HashSet<>(permissions != null ? permissions : new ArrayList<String>()));
                    AccessToken.setCurrentAccessToken(token);
                    callback.onSuccess(new LoginResult(token));
                }
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    /** The sign-in screen's answer for the account the setting names (an error when none is set). */
    public static Intent resultIntent(Intent request) {
        Intent result = new Intent();
        String account = System.getProperty(ACCOUNT_SETTING);
        if (account == null || account.isEmpty()) {
            result.putExtra(EXTRA_ERROR, "No account is signed in");
        } else {
            result.putExtra(EXTRA_TOKEN, "token-" + account);
            result.putExtra(EXTRA_USER_ID, account);
            if (request != null) {
                result.putStringArrayListExtra(EXTRA_PERMISSIONS, request.getStringArrayListExtra(EXTRA_PERMISSIONS));
            }
        }
        return result;
    }
}
