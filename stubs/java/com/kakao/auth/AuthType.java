// Stand-in for the Kakao SDK (a sign-in service; not served): which sign-in screen Session.open
// uses.
package com.kakao.auth;

public enum AuthType {
    KAKAO_ACCOUNT
}
