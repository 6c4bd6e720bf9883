/*
 * Updates a user's profile statement with an authenticated PUT and reports the result through a
 * callback. buildRequest sets the URL, PUT and the session headers, appends the user id as the
 * resource id, and serializes the full request object. parseResponse parses only HTTP 200 bodies
 * and forwards the status for every code.
 */
package com.valsavik.pyxis.heimdall_release.httpComm;

import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientBase;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientCommon;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientMethod;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientSession;

import java.net.HttpURLConnection;

/**
 * 프로필 상태 메시지 갱신
 */
public class HttpClientProfileStatementUpdate extends HttpClientBase {
    private OnProcessProfileStatementUpdateResponse mCb;

    public interface OnProcessProfileStatementUpdateResponse {
        void onResult(int responseCode, ProfileStatementUpdateResponse responseData);
    }

    public static class ProfileStatementUpdateRequest {
        public int id;                      // 사용자 아이디
        public String  profile_statement;   // 프로필 상태 메시지
    }

    /**
     * The returned id is available only on HTTP 200, since other statuses yield a null response.
     */
    public static class ProfileStatementUpdateResponse {
        public ResultResponse result;       // 결과 정보
        public int id;                      // 사용자 아이디
    }

    public static class ResultResponse {
        public int code;
        public String description;
    }
    
    private ProfileStatementUpdateRequest mRequestData;

    public HttpClientProfileStatementUpdate(ProfileStatementUpdateRequest requestData, OnProcessProfileStatementUpdateResponse cb) {
        mCb = cb;
        mRequestData = requestData;
    }

    @Override
    protected boolean buildRequest() {
        boolean buildRequest = false;

        // The do/while(false) lets each null check break out with false before any request state
        // is set.
        do {
            if (mCb == null) {
                break;
            }
            if (mRequestData == null) {
                break;
            }

            setRequestBaseUrl(HttpClientCommon.SERVER_PROFILE_UPDATE_URL);
            setRequestMethod(HttpClientMethod.PUT);

            putRequestHeaderField("Content-Type", "application/json");
            // The cookie and the CSRF token are read from the session when this method runs.
            putRequestHeaderField("Cookie", HttpClientSession.getSessionCookie());
            putRequestHeaderField("X-CSRF-Token", HttpClientSession.getCsrfToken());

            // The id is sent both as resource id text (for example 7 becomes "7") and again inside
            // the serialized body alongside profile_statement.
            putRequestResourceId(String.valueOf(mRequestData.id));

            putRequestParamObject(mRequestData, ProfileStatementUpdateRequest.class);

            buildRequest = true;
        } while(false);

        return buildRequest;
    }

    @Override
    protected void parseResponse(int statusCode, String statusMessage) {
        ProfileStatementUpdateResponse response = null;

        // On any other status, such as 400, the callback gets the code and null.
        if (statusCode == HttpURLConnection.HTTP_OK) {
            response = getResponseBodyObject(ProfileStatementUpdateResponse.class);
        }

        mCb.onResult(statusCode, response);
    }

    @Override
    protected void onProcessing(boolean isProcessing) {

    }
}
