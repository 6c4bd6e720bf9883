/*
 * Starts the LINE login activity and passes the access token from its result to a listener. login
 * launches the SDK login intent under LINE_REQUEST_CODE from the constructor's context, which must
 * be an AppCompatActivity. The activity must then forward the matching result data to
 * callActivityResult, which reports the token or null.
 */
package com.valsavik.pyxis.heimdall_release.oauth;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.valsavik.pyxis.heimdall_release.MainApp;
import com.valsavik.pyxis.heimdall_release.R;
import com.valsavik.pyxis.heimdall_release.utils.StaticValue;
import com.linecorp.linesdk.api.LineApiClient;
import com.linecorp.linesdk.api.LineApiClientBuilder;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;

public class LineOauth {
    public interface LineTokenListener {
        public void onLineGetAccessToken(String token);
    }

    private Context mContext;
    private Context mViewContext;
    private LineTokenListener mTokenListener;

    /**
     * Because this is static, the client built by init is shared by every instance.
     */
    private static LineApiClient mLineApiClient;

    public LineOauth(Context context, LineTokenListener listener) {
        mContext = context;
        mTokenListener = listener;
    }

    private void init() {
        LineApiClientBuilder apiClientBuilder = new LineApiClientBuilder(MainApp.getMainAppApplication(), mContext.getResources().getString(R.string.line_channel_id));
        mLineApiClient = apiClientBuilder.build();
    }

    public void login() {
        Intent LoginIntent = LineLoginApi.getLoginIntent(MainApp.getMainAppContext(), mContext.getResources().getString(R.string.line_channel_id));
        ((AppCompatActivity)mContext).startActivityForResult(LoginIntent, StaticValue.LINE_REQUEST_CODE);
    }

    public void callActivityResult(int requestCode, int resultCode, Intent data) {
        // The request and result codes are not checked, so the caller must forward only
        // LINE_REQUEST_CODE results.
        LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);

        switch (result.getResponseCode()) {
            case SUCCESS:
                // Login successful
                String accessToken = result.getLineCredential().getAccessToken().getAccessToken();
                mTokenListener.onLineGetAccessToken(accessToken);
                break;

            // Every non-success response code, such as a cancelled login, reaches the listener as
            // a null token.
            default:
                mTokenListener.onLineGetAccessToken(null);
                break;
        }
    }
}
