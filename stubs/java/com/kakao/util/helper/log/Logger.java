// Stand-in for the Kakao SDK (a sign-in service; not served): the SDK's log.
package com.kakao.util.helper.log;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static int e(Throwable throwable) {
        return Log.e("KakaoSDK", String.valueOf(throwable.getMessage()), throwable);
    }
}
