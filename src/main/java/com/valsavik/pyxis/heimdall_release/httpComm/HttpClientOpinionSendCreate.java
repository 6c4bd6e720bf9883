/*
 * Creates an opinion entry by POSTing a title and description as JSON, then reports the outcome
 * through a callback. buildRequest checks the stored callback and request, then sets the URL, the
 * method and the session headers. parseResponse deserializes the body only on HTTP 200 and always
 * forwards the status code.
 */
package com.valsavik.pyxis.heimdall_release.httpComm;

import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientBase;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientCommon;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientMethod;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientSession;

import java.net.HttpURLConnection;

/**
 * 의견 전송
 */
public class HttpClientOpinionSendCreate extends HttpClientBase {
    private OnProcessOpinionSendCreateResponse mCb;

    public interface OnProcessOpinionSendCreateResponse {
        void onResult(int responseCode, OpinionSendCreateResponse responseData);
    }

    public static class OpinionSendCreateRequest {
        public String   title;                      // 제목
        public String   opinion_description;        // 설명
    }

    public static class OpinionSendCreateResponse {
        public ResultResponse result;               // 결과 정보
        public int id;                              // 생성된 의견 아이디
    }

    public static class ResultResponse {
        public int code;
        public String description;
    }
    
    private OpinionSendCreateRequest mRequestData;

    public HttpClientOpinionSendCreate(OpinionSendCreateRequest requestData, OnProcessOpinionSendCreateResponse cb) {
        mCb = cb;
        mRequestData = requestData;
    }

    @Override
    protected boolean buildRequest() {
        boolean buildRequest = false;

        // The do/while(false) block lets each failed check break out with buildRequest still
        // false, so no URL, method or headers are set.
        do {
            if (mCb == null) {
                break;
            }
            if (mRequestData == null) {
                break;
            }

            setRequestBaseUrl(HttpClientCommon.SERVER_OPINION_SEND_CREATE_URL);
            setRequestMethod(HttpClientMethod.POST);

            putRequestHeaderField("Content-Type", "application/json");
            // The cookie and the CSRF token are read from the shared session when this method
            // runs, so whatever the session holds at that moment is sent.
            putRequestHeaderField("Cookie", HttpClientSession.getSessionCookie());
            putRequestHeaderField("X-CSRF-Token", HttpClientSession.getCsrfToken());

            // The whole request object is serialized with its class, so title and
            // opinion_description go out under those exact field names.
            putRequestParamObject(mRequestData, OpinionSendCreateRequest.class);

            buildRequest = true;
        } while(false);

        return buildRequest;
    }

    @Override
    protected void parseResponse(int statusCode, String statusMessage) {
        OpinionSendCreateResponse response = null;

        // Any other status, such as 201 or 404, leaves response null, so callers must null-check
        // responseData before reading id.
        if (statusCode == HttpURLConnection.HTTP_OK) {
            response = getResponseBodyObject(OpinionSendCreateResponse.class);
        }

        mCb.onResult(statusCode, response);
    }

    @Override
    protected void onProcessing(boolean isProcessing) {

    }
}
