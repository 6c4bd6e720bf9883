/*
 * Changes the status of an existing video-request acceptance through an authenticated PUT. The
 * result goes to a callback. buildRequest targets the accept-update URL, attaches JSON, session
 * cookie and CSRF headers, uses the request's id as the resource id, and serializes the same
 * request as the body. parseResponse deserializes only a 200 reply into VideoAcceptUpdateResponse,
 * which echoes the id and status and adds the request id, title and end time. Other statuses go to
 * the callback with null data.
 */
package com.valsavik.pyxis.heimdall_release.httpComm;

import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientBase;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientCommon;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientMethod;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientSession;

import java.net.HttpURLConnection;

public class HttpClientVideoAcceptUpdate extends HttpClientBase {
    // 영상요청 수락 갱신 요청
    // request data
    private VideoAcceptUpdateRequest mRequestData;

    // Callback
    private onProcessVideoAcceptUpdateResponse mCb;

    // Http 응답처리 콜백
    public interface onProcessVideoAcceptUpdateResponse{
        void onResult(int iHttpResultCode, VideoAcceptUpdateResponse vResponseData);    // 응답 결과 처리
    }

    // 생성자
    // @param vRequestData : 영상요청 수락 갱신 요청 정보
    public HttpClientVideoAcceptUpdate(VideoAcceptUpdateRequest vRequestData, onProcessVideoAcceptUpdateResponse Cb){
        mCb = Cb;
        mRequestData = vRequestData;
    }

    @Override
    protected boolean buildRequest() {
        // Returns false early, with nothing configured, when either the callback or the request is
        // null; parseResponse invokes mCb without checking it.
        if(mCb == null || mRequestData == null)
            return false;

        // Base URL
        setRequestBaseUrl(HttpClientCommon.SERVER_VIDEO_ACCEPT_UPDATE_URL);

        // Method
        setRequestMethod(HttpClientMethod.PUT);

        // Header
        putRequestHeaderField("Content-Type", "application/json");
        // Both header values are read from HttpClientSession at build time, so they reflect the
        // session as it stands then.
        putRequestHeaderField("Cookie", HttpClientSession.getSessionCookie());
        putRequestHeaderField("X-CSRF-Token", HttpClientSession.getCsrfToken());

        // resourceId
        putRequestResourceId(String.valueOf(mRequestData.id));

        // Param
        putRequestParamObject(mRequestData, VideoAcceptUpdateRequest.class);

        return true;
    }

    @Override
    protected void parseResponse(int iResultCode, String sErrMsg) {
        VideoAcceptUpdateResponse responseData = null;
        // Only 200 gives a parsed object; every other code is passed on with null.
        if(iResultCode == HttpURLConnection.HTTP_OK) {
            responseData = getResponseBodyObject(VideoAcceptUpdateResponse.class);
        }
        mCb.onResult(iResultCode, responseData);
    }

    @Override
    protected void onProcessing(boolean bProgress) {

    }

    /**
     * HTTP 요청 RequestData
     */
    public static class VideoAcceptUpdateRequest {
        /**
         * Appears both in the path, as the resource id through String.valueOf (7 becomes "7"), and
         * in the serialized body beside video_accept_status.
         */
        public int id;
        public int video_accept_status;
    }

    /**
     * HTTP 응답 RequestData
     */
    public static class VideoAcceptUpdateResponse {
        public ResultResponse result;
        public int id;
        /**
         * Returned by the server in the reply; this code only copies it and does not compare it
         * with the status that was sent.
         */
        public int video_accept_status;
        public int video_accept_request_id;
        public String title;
        public int video_accept_request_end_time;
    }

    public static class ResultResponse {
        public int                      code;
        public String                   description;
    }
}
