/*
 * Creates a bookmark for a video with an authenticated POST and delivers the server's answer to a
 * callback. buildRequest sets the bookmark-create URL, adds JSON, session cookie and CSRF headers,
 * and serializes the request as the body. It sends no resource id, because the target video is
 * named by video_bookmark_video_id inside the body. parseResponse deserializes a 200 reply into
 * VideoBookmarkCreateResponse with a result block and an id. Any other status gives the callback
 * null.
 */
package com.valsavik.pyxis.heimdall_release.httpComm;

import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientBase;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientCommon;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientMethod;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientSession;

import java.net.HttpURLConnection;

public class HttpClientVideoBookmarkCreate extends HttpClientBase {
    // 영상 상세 즐겨찾기 생성 요청
    // request data
    private VideoBookmarkCreateRequest  mRequestData;

    // Callback
    private OnProcessVideoBookmarkCreateResponse mCb;

    // Http 응답처리 콜백
    public interface OnProcessVideoBookmarkCreateResponse {
        void onResult(int iHttpResultCode, VideoBookmarkCreateResponse vResponseData);    // 응답 결과 처리
    }

    // 생성자
    // @param vRequestData : 영상 상세 즐겨찾기 생성 요청 정보
    public HttpClientVideoBookmarkCreate(VideoBookmarkCreateRequest vRequestData, OnProcessVideoBookmarkCreateResponse cb) {
        mCb = cb;
        mRequestData = vRequestData;
    }

    @Override
    protected boolean buildRequest() {
        // Returns false and leaves the request unconfigured if either reference is null;
        // parseResponse calls mCb unguarded.
        if (mCb == null || mRequestData == null)
            return false;

        // Base URL
        setRequestBaseUrl(HttpClientCommon.SERVER_VIDEO_BOOKMARK_CREATE_URL);

        // Method
        setRequestMethod(HttpClientMethod.POST);

        // Header
        putRequestHeaderField("Content-Type", "application/json");
        // The session headers are read from HttpClientSession when the request is built.
        putRequestHeaderField("Cookie", HttpClientSession.getSessionCookie());
        putRequestHeaderField("X-CSRF-Token", HttpClientSession.getCsrfToken());

        // Param
        putRequestParamObject(mRequestData, VideoBookmarkCreateRequest.class);

        return true;
    }

    @Override
    protected void parseResponse(int iResultCode, String sErrMsg) {
        VideoBookmarkCreateResponse responseData = null;
        // Status codes other than 200 produce a null response object, but the code is still handed
        // to the callback.
        if (iResultCode == HttpURLConnection.HTTP_OK) {
            responseData = getResponseBodyObject(VideoBookmarkCreateResponse.class);
        }
        mCb.onResult(iResultCode, responseData);
    }

    @Override
    protected void onProcessing(boolean bProgress) {

    }

    /**
     * HTTP 요청 RequestData
     */
    public static class VideoBookmarkCreateRequest {
        /**
         * Identifies the video only inside the JSON body; this client never puts it into the URL.
         */
        public int                          video_bookmark_video_id;
        public String                       title;
    }

    /**
     * HTTP 응답 RequestData
     */
    public static class VideoBookmarkCreateResponse {
        public ResultResponse               result;
        /**
         * Read from the reply and passed on as is; this code places no constraint on its value.
         */
        public int                          id;
    }

    public static class ResultResponse {
        public int                          code;
        public String                       description;
    }
}
