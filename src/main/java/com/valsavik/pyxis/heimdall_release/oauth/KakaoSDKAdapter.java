package com.valsavik.pyxis.heimdall_release.oauth;

import android.content.Context;

import com.valsavik.pyxis.heimdall_release.MainApp;
import com.kakao.auth.IApplicationConfig;
import com.kakao.auth.KakaoAdapter;

/**
 * Hands the Kakao SDK this app's application context. KakaoSDK.init must run after MainApp has
 * registered its instance, or getMainAppApplication throws.
 */
public class KakaoSDKAdapter extends KakaoAdapter {

    @Override
    public IApplicationConfig getApplicationConfig() {
        return new IApplicationConfig() {
            @Override
            public Context getApplicationContext() {
                return MainApp.getMainAppApplication().getApplicationContext();
            }
        };
    }
}
