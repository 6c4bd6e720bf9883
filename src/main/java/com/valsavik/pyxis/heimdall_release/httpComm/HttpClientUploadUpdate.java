/*
 * Changes the status of an existing upload with an authenticated PUT and returns the server's
 * answer through a callback. buildRequest sets the update URL, adds JSON, session cookie and CSRF
 * headers, uses the request's id as the resource id, and serializes the whole request as the body.
 * parseResponse converts only a 200 reply into UploadUpdateResponse, which holds the result block
 * and an id. Any other status gives the callback null data.
 */
package com.valsavik.pyxis.heimdall_release.httpComm;

import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientBase;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientCommon;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientMethod;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientSession;

import java.net.HttpURLConnection;

public class HttpClientUploadUpdate extends HttpClientBase {
    // 업로드 상태 변경 요청
    // request data
    private UploadUpdateRequest mRequestData;

    // Callback
    private OnProcessUploadUpdateResponse mCb;

    // Http 응답처리 콜백
    public interface OnProcessUploadUpdateResponse {
        void onResult(int iHttpResultCode, UploadUpdateResponse vResponseData);          // 응답 결과 처리
    }

    // 생성자
    // @param vRequestData : 업로드 상태 변경 요청 정보
    public HttpClientUploadUpdate(UploadUpdateRequest vRequestData, OnProcessUploadUpdateResponse Cb) {
        mCb = Cb;
        mRequestData = vRequestData;
    }

    @Override
    protected boolean buildRequest() {
        // Returns false before any configuration if either reference is null; parseResponse calls
        // mCb directly.
        if (mCb == null || mRequestData == null)
            return false;

        // Base URL
        setRequestBaseUrl(HttpClientCommon.SERVER_UPLOAD_UPDATE_URL);

        // Method
        setRequestMethod(HttpClientMethod.PUT);

        // Header
        putRequestHeaderField("Content-Type", "application/json");
        // The cookie and CSRF token are read from HttpClientSession at build time, not at send
        // time.
        putRequestHeaderField("Cookie", HttpClientSession.getSessionCookie());
        putRequestHeaderField("X-CSRF-Token", HttpClientSession.getCsrfToken());

        // resourceId
        putRequestResourceId(String.valueOf(mRequestData.id));

        // Body
        putRequestParamObject(mRequestData, UploadUpdateRequest.class);

        return true;
    }

    @Override
    protected void parseResponse(int iResultCode, String sErrMsg) {
        UploadUpdateResponse responseData = null;
        if (iResultCode == HttpURLConnection.HTTP_OK) {
            // A non-200 code, for example 404 for an unknown id, leaves responseData null while
            // the code itself is still passed through.
            responseData = getResponseBodyObject(UploadUpdateResponse.class);
        }
        mCb.onResult(iResultCode, responseData);
    }

    @Override
    protected void onProcessing(boolean bProgress) {

    }

    /**
     * HTTP 요청 RequestData
     */
    public static class UploadUpdateRequest {
        /**
         * Used twice: converted with String.valueOf as the resource id (42 becomes "42"), and
         * serialized again inside the body together with video_upload_status.
         */
        public int id;
        public int video_upload_status;
    }

    /**
     * HTTP 응답 RequestData
     */
    public static class UploadUpdateResponse {
        public ResultResponse result;
        public int id;
    }

    public static class ResultResponse {
        public int code;
        public String description;
    }
}
