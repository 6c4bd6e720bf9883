// Stand-in for Google Play services auth (a sign-in service; needs the Play services host). The
// device holds the one account named by the setting heimdall.signin.account; getToken gives that
// account the token "token-<account>" and fails for any other account (or when none is set).
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {
    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        String account = System.getProperty("heimdall.signin.account");
        if (account == null || account.isEmpty() || !account.equals(accountName)) {
            throw new GoogleAuthException("BadUsername");
        }
        return "token-" + account;
    }
}
