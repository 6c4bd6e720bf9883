// Stand-in for the Kakao SDK (a sign-in service; not served): user requests on the current session.
// requestMe answers with the session's account: its nickname is the account name and its id the
// account name read as a number (a non-numeric name gets a fixed number made from its bytes).
// Answers arrive on the main looper.
package com.kakao.usermgmt;

import android.os.Handler;
import android.os.Looper;

import com.kakao.auth.ErrorCode;
import com.kakao.auth.Session;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.callback.LogoutResponseCallback;
import com.kakao.usermgmt.callback.MeResponseCallback;
import com.kakao.usermgmt.response.model.UserProfile;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class UserManagement {
    private UserManagement() {
    }

    public static void requestMe(final MeResponseCallback callback) {
        final String account = Session.getCurrentSession().getAccount();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (account == null) {
                    callback.onSessionClosed(new ErrorResult(ErrorCode.INVALID_TOKEN_CODE.getErrorCode(), "Session is closed"));
                } else {
                    callback.onSuccess(new UserProfile(userId(account), account));
                }
            }
        });
    }

    public static void requestLogout(final LogoutResponseCallback callback) {
        Session.getCurrentSession().close();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleteLogout();
            }
        });
    }

    static long userId(String account) {
        try {
            return Long.parseLong(account);
        } catch (NumberFormatException e) {
            return UUID.nameUUIDFromBytes(account.getBytes(StandardCharsets.UTF_8)).getMostSignificantBits() & Long.MAX_VALUE;
        }
    }
}
