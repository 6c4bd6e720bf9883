// Stand-in for the Kakao SDK (a sign-in service; not served): what the app tells the SDK about
// itself.
package com.kakao.auth;

import android.content.Context;

public interface IApplicationConfig {
    Context getApplicationContext();
}
