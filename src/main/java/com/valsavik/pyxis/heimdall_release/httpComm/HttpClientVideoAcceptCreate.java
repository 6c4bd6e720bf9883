/*
 * Accepts a video request by creating an acceptance record through an authenticated POST, and
 * hands the created record to a callback. buildRequest sets the accept-create URL, JSON, session
 * cookie and CSRF headers, and serializes the VideoAccept object as the body. Unlike the update
 * clients, it sends no resource id. parseResponse maps a 200 reply to VideoAcceptResponse, which
 * echoes the title and request id and adds an id and an end time. All other statuses deliver null.
 */
package com.valsavik.pyxis.heimdall_release.httpComm;

import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientBase;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientCommon;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientMethod;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientSession;

import java.net.HttpURLConnection;

public class HttpClientVideoAcceptCreate extends HttpClientBase {
    // 영상요청 수락 생성 요청
    // request data
    private VideoAccept                 mRequestData;

    // Callback
    private onProcessVideoAcceptResponse mCb;

    /**
     * Receives the raw status code plus the parsed reply; the reply is non-null only when the code
     * is 200.
     */
    public interface onProcessVideoAcceptResponse{
        void onResult(int iHttpResultCode, VideoAcceptResponse vResponseData);    // 응답 결과 처리
    }

    // 생성자
    // @param vRequestData : 영상요청 수락 생성 요청 정보
    public HttpClientVideoAcceptCreate(VideoAccept vRequestData, onProcessVideoAcceptResponse Cb){
        mCb = Cb;
        mRequestData = vRequestData;
    }

    @Override
    protected boolean buildRequest() {
        // With a null callback or null request, the method returns false and the request stays
        // unconfigured; the callback is later used without a null check.
        if(mCb == null || mRequestData == null)
            return false;

        // Base URL
        setRequestBaseUrl(HttpClientCommon.SERVER_VIDEO_ACCEPT_CREATE_URL);

        // Method
        setRequestMethod(HttpClientMethod.POST);

        // Header
        putRequestHeaderField("Content-Type", "application/json");
        // Session cookie and CSRF token are taken from HttpClientSession as they stand when the
        // request is built.
        putRequestHeaderField("Cookie", HttpClientSession.getSessionCookie());
        putRequestHeaderField("X-CSRF-Token", HttpClientSession.getCsrfToken());

        // Param
        putRequestParamObject(mRequestData, VideoAccept.class);

        return true;
    }

    @Override
    protected void parseResponse(int iResultCode, String sErrMsg) {
        VideoAcceptResponse responseData = null;
        // For any status other than 200, such as 409, responseData stays null.
        if(iResultCode == HttpURLConnection.HTTP_OK) {
            responseData = getResponseBodyObject(VideoAcceptResponse.class);
        }
        mCb.onResult(iResultCode, responseData);
    }

    @Override
    protected void onProcessing(boolean bProgress) {

    }

    /**
     * HTTP 요청 RequestData
     */
    public static class VideoAccept {
        /**
         * Sent in the body along with title, because the whole object is serialized; this client
         * sets no separate resource id.
         */
        public int video_accept_request_id;
        public String title;
    }

    /**
     * HTTP 응답 RequestData
     */
    public static class VideoAcceptResponse {
        public ResultResponse result;
        public int id;
        public String title;
        public int video_accept_request_id;
        public int video_accept_request_end_time;
    }

    public static class ResultResponse {
        public int code;
        public String description;
    }
}
