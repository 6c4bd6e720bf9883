package com.valsavik.pyxis.heimdall_release;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valsavik.pyxis.heimdall_release.viewActivity.LoginActivity;
import com.valsavik.pyxis.heimdall_release.viewActivity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command (`mvn test -Dtest=RunApp`): starts the app as Android does, MainApp
 * from the manifest and then the launcher activity, against the stand-in server, and prints each
 * screen it reaches with the texts it shows. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void start() {
        AppHost.boot();
        System.out.println("stand-in server: " + AppHost.SERVER.url());
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        show(AppHost.launch(SplashActivity.class, main));
        show(AppHost.startNext(LoginActivity.class));
    }

    private static void show(Activity activity) {
        System.out.println("== screen: " + activity.getClass().getSimpleName());
        texts(activity.getWindow().getDecorView(), "  ");
    }

    private static void texts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
