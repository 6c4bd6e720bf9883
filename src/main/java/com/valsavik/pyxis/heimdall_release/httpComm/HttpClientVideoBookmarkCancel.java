/*
 * Cancels a bookmark on a video with an authenticated PUT, not a delete. The new status travels in
 * the body, and the outcome goes to a callback. buildRequest sets the bookmark-cancel URL, adds
 * JSON, session cookie and CSRF headers, uses the request's id as the resource id, and serializes
 * the request as the body. parseResponse builds VideoBookmarkCancelResponse only from a 200 reply;
 * any other status gives the callback null data.
 */
package com.valsavik.pyxis.heimdall_release.httpComm;

import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientBase;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientCommon;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientMethod;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientSession;

import java.net.HttpURLConnection;

public class HttpClientVideoBookmarkCancel extends HttpClientBase {
    // 영상 상세 즐겨찾기 취소 요청
    // request data
    private VideoBookmarkCancelRequest  mRequestData;

    // Callback
    private OnProcessVideoBookmarkCancelResponse mCb;

    // Http 응답처리 콜백
    public interface OnProcessVideoBookmarkCancelResponse {
        void onResult(int iHttpResultCode, VideoBookmarkCancelResponse vResponseData);    // 응답 결과 처리
    }

    // 생성자
    // @param vRequestData : 영상 상세 즐겨찾기 취소 요청 정보
    public HttpClientVideoBookmarkCancel(VideoBookmarkCancelRequest vRequestData, OnProcessVideoBookmarkCancelResponse cb) {
        mCb = cb;
        mRequestData = vRequestData;
    }

    @Override
    protected boolean buildRequest() {
        // If either the callback or the request is null, this returns false and configures
        // nothing; the callback is later called without a null check.
        if (mCb == null || mRequestData == null)
            return false;

        // Base URL
        setRequestBaseUrl(HttpClientCommon.SERVER_VIDEO_BOOKMARK_CANCEL_URL);

        // Method
        setRequestMethod(HttpClientMethod.PUT);

        // Header
        putRequestHeaderField("Content-Type", "application/json");
        // The cookie and CSRF token are fetched from HttpClientSession here, at build time.
        putRequestHeaderField("Cookie", HttpClientSession.getSessionCookie());
        putRequestHeaderField("X-CSRF-Token", HttpClientSession.getCsrfToken());

        // resourceId
        putRequestResourceId(String.valueOf(mRequestData.id));

        // Param
        putRequestParamObject(mRequestData, VideoBookmarkCancelRequest.class);

        return true;
    }

    @Override
    protected void parseResponse(int iResultCode, String sErrMsg) {
        VideoBookmarkCancelResponse responseData = null;
        // A non-200 status, such as 404, leaves responseData null; only the code reaches the
        // callback.
        if (iResultCode == HttpURLConnection.HTTP_OK) {
            responseData = getResponseBodyObject(VideoBookmarkCancelResponse.class);
        }
        mCb.onResult(iResultCode, responseData);
    }

    @Override
    protected void onProcessing(boolean bProgress) {

    }

    /**
     * HTTP 요청 RequestData
     */
    public static class VideoBookmarkCancelRequest {
        /**
         * Goes into the path as the resource id through String.valueOf, and is serialized again
         * inside the body.
         */
        public int id;
        /**
         * Sent as whatever integer the caller sets; an unset field goes out as 0, because the
         * whole object is serialized.
         */
        public int video_bookmark_status;
    }

    /**
     * HTTP 응답 RequestData
     */
    public static class VideoBookmarkCancelResponse {
        public ResultResponse result;
        public int id;
    }

    public static class ResultResponse {
        public int code;
        public String description;
    }
}
