package com.valsavik.pyxis.heimdall_release.viewActivity;

import static com.valsavik.pyxis.heimdall_release.AppHost.boot;
import static com.valsavik.pyxis.heimdall_release.AppHost.launch;
import static com.valsavik.pyxis.heimdall_release.AppHost.startNext;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J1: the launcher screen runs its checks and the version check, then opens the login screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashChecksThenOpensLogin() {
        boot();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        launch(SplashActivity.class, main);
        LoginActivity login = startNext(LoginActivity.class);
        assertNotNull(login.findViewById(com.valsavik.pyxis.heimdall_release.R.id.login_login_button));
    }
}
