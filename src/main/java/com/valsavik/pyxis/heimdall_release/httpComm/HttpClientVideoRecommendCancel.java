/*
 * Withdraws a recommendation for a video with an authenticated PUT that carries the new status,
 * and reports the answer through a callback. buildRequest sets the recommend-cancel URL, adds
 * JSON, session cookie and CSRF headers, uses the request's id as the resource id, and serializes
 * the request as the body. parseResponse turns only a 200 reply into VideoRecommendCancelResponse
 * with a result block and an id. Other statuses give the callback null data.
 */
package com.valsavik.pyxis.heimdall_release.httpComm;

import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientBase;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientCommon;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientMethod;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientSession;

import java.net.HttpURLConnection;

public class HttpClientVideoRecommendCancel extends HttpClientBase {
    // 영상 상세 추천 취소 요청
    // request data
    private VideoRecommendCancelRequest mRequestData;

    // Callback
    private OnProcessVideoRecommendCancelResponse mCb;

    // Http 응답처리 콜백
    public interface OnProcessVideoRecommendCancelResponse {
        void onResult(int iHttpResultCode, VideoRecommendCancelResponse vResponseData); // 응답 결과 처리
    }

    // 생성자
    // @param vRequestData : 영상 상세 추천 취소 요청 정보
    public HttpClientVideoRecommendCancel(VideoRecommendCancelRequest vRequestData, OnProcessVideoRecommendCancelResponse cb) {
        mCb = cb;
        mRequestData = vRequestData;
    }

    @Override
    protected boolean buildRequest() {
        // When either the callback or the request is null, this returns false with nothing set;
        // parseResponse dereferences mCb without checking.
        if (mCb == null || mRequestData == null)
            return false;

        // Base URL
        setRequestBaseUrl(HttpClientCommon.SERVER_VIDEO_RECOMMEND_CANCEL_URL);

        // Method
        setRequestMethod(HttpClientMethod.PUT);

        // Header
        putRequestHeaderField("Content-Type", "application/json");
        // Both values are taken from HttpClientSession as they are when the request is built.
        putRequestHeaderField("Cookie", HttpClientSession.getSessionCookie());
        putRequestHeaderField("X-CSRF-Token", HttpClientSession.getCsrfToken());

        // resourceId
        putRequestResourceId(String.valueOf(mRequestData.id));

        // Param
        putRequestParamObject(mRequestData, VideoRecommendCancelRequest.class);

        return true;
    }

    @Override
    protected void parseResponse(int iResultCode, String sErrMsg) {
        VideoRecommendCancelResponse responseData = null;
        // For any status besides 200, for example 401 after the session ends, responseData remains
        // null.
        if (iResultCode == HttpURLConnection.HTTP_OK) {
            responseData = getResponseBodyObject(VideoRecommendCancelResponse.class);
        }
        mCb.onResult(iResultCode, responseData);
    }

    @Override
    protected void onProcessing(boolean bProgress) {

    }

    /**
     * HTTP 요청 RequestData
     */
    public static class VideoRecommendCancelRequest {
        /**
         * Used as the resource id through String.valueOf (15 becomes "15") and also serialized in
         * the body beside video_recommend_status.
         */
        public int id;
        public int video_recommend_status;
    }

    /**
     * HTTP 응답 RequestData
     */
    public static class VideoRecommendCancelResponse {
        public ResultResponse result;
        public int id;
    }

    public static class ResultResponse {
        public int code;
        public String description;
    }
}
