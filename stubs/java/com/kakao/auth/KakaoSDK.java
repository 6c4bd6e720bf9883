// Stand-in for the Kakao SDK (a sign-in service; not served): set up once at application start; it
// makes a fresh current Session.
package com.kakao.auth;

public final class KakaoSDK {
    private KakaoSDK() {
    }

    public static void init(KakaoAdapter adapter) {
        Session.init(adapter.getApplicationConfig().getApplicationContext());
    }
}
