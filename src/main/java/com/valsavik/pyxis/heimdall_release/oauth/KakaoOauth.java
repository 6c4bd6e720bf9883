/*
 * Signs the user in through the Kakao SDK session and reports the user's numeric Kakao ID, not an
 * access token, to a listener. login registers this object as a callback on the current session
 * and opens it. onSessionOpened then requests the user profile and passes the ID to
 * onKakaoGetAccessToken, while onSessionOpenFailed calls onKakaoSessionOpenFailed. A failed
 * profile request, a closed session or a user who has not signed up is only logged and does not
 * notify the listener.
 */
package com.valsavik.pyxis.heimdall_release.oauth;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;

import com.valsavik.pyxis.heimdall_release.utils.LogManager;
import com.kakao.auth.AuthType;
import com.kakao.auth.ErrorCode;
import com.kakao.auth.ISessionCallback;
import com.kakao.auth.Session;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.UserManagement;
import com.kakao.usermgmt.callback.LogoutResponseCallback;
import com.kakao.usermgmt.callback.MeResponseCallback;
import com.kakao.usermgmt.response.model.UserProfile;
import com.kakao.util.exception.KakaoException;
import com.kakao.util.helper.log.Logger;

import java.security.MessageDigest;

public class KakaoOauth implements ISessionCallback {
    public interface KakaoTokenListener {
        public void onKakaoGetAccessToken(String kakaoId);
        public void onKakaoSessionOpenFailed();
    }

    private Context mContext;
    /**
     * Set true by login and cleared after the first ID is delivered, so only one ID reaches the
     * listener per login call.
     */
    private Boolean mIsOpenFlag;
    private KakaoTokenListener mTokenListener;

    public KakaoOauth(KakaoTokenListener kakaoTokenListener) {
        mTokenListener = kakaoTokenListener;
    }

    public void login(Context context) {
        LogManager.error( "Kakao Login");

        mContext = context;
        mIsOpenFlag = true;

        // The callback is registered once on the shared current session and removed when the
        // session opens or fails to open. The flag keeps a repeated onSuccess from reaching the listener twice.
        Session.getCurrentSession().removeCallback(this);
        Session.getCurrentSession().addCallback(this);
        // Tries to reopen a cached session first. open then starts the Kakao account login, which
        // requires the context to be an AppCompatActivity.
        Session.getCurrentSession().checkAndImplicitOpen();
        Session.getCurrentSession().open(AuthType.KAKAO_ACCOUNT, (AppCompatActivity) context);
    }

    public void logout() {
        LogManager.error("Kakao Logout");
        // The logout callback is empty, so callers get no signal when logout finishes.
        UserManagement.requestLogout(new LogoutResponseCallback() {
            @Override
            public void onCompleteLogout() {
            }
        });
    }

    @Override
    public void onSessionOpened() {
        LogManager.error("Kakao Session Opened");
        // Removing the callback before the profile request stops later session events from calling
        // back into this object.
        Session.getCurrentSession().removeCallback(this);
        UserManagement.requestMe(new MeResponseCallback() {
            @Override
            public void onFailure(ErrorResult errorResult) {
                LogManager.error( "Kakao UM Failure : " + errorResult.getErrorMessage());
                ErrorCode result = ErrorCode.valueOf(errorResult.getErrorCode());

                if(result == ErrorCode.CLIENT_ERROR_CODE){
                }
            }

            @Override
            public void onSessionClosed(ErrorResult errorResult) {
                LogManager.error( "Kakao UM closed : " + errorResult.getErrorMessage());
            }

            @Override
            public void onNotSignedUp() {
                LogManager.error( "Kakao UM NotSignedUp ");
            }

            @Override
            public void onSuccess(UserProfile userProfile) {
                LogManager.error( "Kakao Get profile Success");

                // The numeric ID is turned into a string, and the nickname is read only for
                // logging.
                String kakaoID = String.valueOf(userProfile.getId());
                String kakaoNickname = userProfile.getNickname();

                LogManager.debug("kakaoID : " + kakaoID);
                LogManager.debug("kakaoNickname : " + kakaoNickname);

                // The null check and the flag together keep duplicate or late profile results from
                // calling the listener.
                if (mTokenListener != null && mIsOpenFlag) {
                    mTokenListener.onKakaoGetAccessToken(kakaoID);
                    mIsOpenFlag = false;
                }
            }
        });
    }

    @Override
    public void onSessionOpenFailed(KakaoException exception) {
        LogManager.error("Kakao Session Open Failed");
        Session.getCurrentSession().removeCallback(this);
        // This listener call has no null check, so a listener must be supplied.
        mTokenListener.onKakaoSessionOpenFailed();
        if(exception != null) {
            Logger.e(exception);
        }
    }

    // 카카오톡 프로젝트에 앱 등록 시 입력할 HashKey값 알아내기
    private void getAppKeyHash() {
        // Logs a SHA-1 digest of each signing certificate of the installed package,
        // Base64-encoded. Flag 0 is Base64.DEFAULT, which appends a trailing newline to the logged
        // text.
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md;
                md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String keyHash = new String(Base64.encode(md.digest(), 0));
                LogManager.error("Hash key : " + keyHash);
            }
        } catch (Exception e) {
            // Any failure, including a missing package or digest algorithm, is logged rather than
            // thrown.
            LogManager.error("name not found " + e.toString());
        }
    }
}
