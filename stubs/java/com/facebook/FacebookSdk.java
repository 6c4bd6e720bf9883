// Stand-in for the Facebook Android SDK (a sign-in service; not served): the SDK's hold on the
// application context.
package com.facebook;

import android.app.ActivityThread;
import android.content.Context;

public final class FacebookSdk {
    private FacebookSdk() {
    }

    /** The running application, which the SDK picks up by itself at start. */
    public static Context getApplicationContext() {
        return ActivityThread.currentApplication();
    }
}
