// Stand-in for the LINE SDK (a sign-in service; not served). Signs in the one account named by the
// setting heimdall.signin.account. getLoginIntent gives the sign-in screen's Intent; the host
// answers it with resultIntent(request) (or with no data on cancel), and getLoginResultFromIntent
// reads the answer: SUCCESS with access token "token-<account>", AUTHENTICATION_AGENT_ERROR when no
// account is set, CANCEL without data.
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;

public final class LineLoginApi {
    public static final String ACTION_LOGIN = "com.linecorp.linesdk.auth.LOGIN";
    private static final String EXTRA_CHANNEL_ID = "channel_id";
    private static final String EXTRA_RESPONSE_CODE = "response_code";
    private static final String EXTRA_ACCESS_TOKEN = "access_token";

    private LineLoginApi() {
    }

    public static Intent getLoginIntent(Context context, String channelId) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putExtra(EXTRA_CHANNEL_ID, channelId);
        return intent;
    }

    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        if (intent == null || intent.getStringExtra(EXTRA_RESPONSE_CODE) == null) {
            return new LineLoginResult(LineApiResponseCode.CANCEL, null);
        }
        LineApiResponseCode code = LineApiResponseCode.valueOf(intent.getStringExtra(EXTRA_RESPONSE_CODE));
        if (code != LineApiResponseCode.SUCCESS) {
            return new LineLoginResult(code, null);
        }
        LineAccessToken token = new LineAccessToken(intent.getStringExtra(EXTRA_ACCESS_TOKEN));
        return new LineLoginResult(code, new LineCredential(token));
    }

    /** The sign-in screen's answer to a getLoginIntent request, for the account the setting names. */
    public static Intent resultIntent(Intent request) {
        Intent result = new Intent();
        String account = System.getProperty("heimdall.signin.account");
        // A request without a channel or a device without an account cannot sign in.
        if (request == null || request.getStringExtra(EXTRA_CHANNEL_ID) == null || account == null || account.isEmpty()) {
            result.putExtra(EXTRA_RESPONSE_CODE, LineApiResponseCode.AUTHENTICATION_AGENT_ERROR.name());
        } else {
            result.putExtra(EXTRA_RESPONSE_CODE, LineApiResponseCode.SUCCESS.name());
            result.putExtra(EXTRA_ACCESS_TOKEN, "token-" + account);
        }
        return result;
    }
}
