// Stand-in for the Kakao SDK (a sign-in service; not served): the end of
// UserManagement.requestLogout.
package com.kakao.usermgmt.callback;

public abstract class LogoutResponseCallback {
    public abstract void onCompleteLogout();
}
