/*
 * Sends a request to create a video recommendation as a JSON POST and reports the outcome through
 * a callback supplied by the caller. The constructor only stores the payload and the callback.
 * HttpClientBase.request() calls buildRequest to fill the shared request item and starts the
 * asynchronous task; when the task finishes, the base class calls parseResponse. parseResponse
 * decodes the body only for HTTP 200, then passes the code and that possibly null body to the
 * callback.
 */
package com.valsavik.pyxis.heimdall_release.httpComm;

import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientBase;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientCommon;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientMethod;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientSession;

import java.net.HttpURLConnection;

public class HttpClientVideoRecommendCreate extends HttpClientBase {

    private OnProcessVideoRecommendCreateResponse mCb;
    private VideoRecommendCreateRequest mRequestData;

    public HttpClientVideoRecommendCreate(VideoRecommendCreateRequest requestData, OnProcessVideoRecommendCreateResponse cb){
        this.mCb = cb;
        this.mRequestData = requestData;
    }

    public interface OnProcessVideoRecommendCreateResponse {
        void onResult(int responseCode, VideoRecommendCreateResponse data);
    }

    @Override
    protected boolean buildRequest(){
        // With a null callback or payload nothing is sent: request() returns false and the
        // callback is never invoked.
        if(mCb == null || mRequestData == null)
            return false;

        setRequestBaseUrl(HttpClientCommon.SERVER_VIDEO_RECOMMEND_CREATE_URL);
        setRequestMethod(HttpClientMethod.POST);
        putRequestHeaderField(HttpClientCommon.HEADER_CONTENT_TYPE, HttpClientCommon.HEADER_CONTENT_TYPE_VALUE);
        // Cookie and CSRF token are read from the session once, here; the base class's retries
        // resend this same item without calling buildRequest again.
        putRequestHeaderField(HttpClientCommon.HEADER_COOKIE, HttpClientSession.getSessionCookie());
        putRequestHeaderField(HttpClientCommon.HEADER_X_CSRF_TOKEN, HttpClientSession.getCsrfToken());

        putRequestParamObject(mRequestData, VideoRecommendCreateRequest.class);
        return true;
    }

    @Override
    protected void parseResponse(int responseCode, String responseStatus) {

        // Stays null for any code but 200, including the 400 the base class substitutes when the
        // transport fails.
        VideoRecommendCreateResponse responseJson = null;

        if(responseCode == HttpURLConnection.HTTP_OK){
            responseJson = getResponseBodyObject(VideoRecommendCreateResponse.class);
        }

        mCb.onResult(responseCode, responseJson);
    }

    @Override
    protected void onProcessing(boolean onProcess) {

    }

    public static class VideoRecommendCreateRequest {
        public int video_recommend_video_id;
        public String title;
    }

    public static class VideoRecommendCreateResponse {
        public int id;
        public ResultResponse result;
    }

    public static class ResultResponse {
        public int code;
        public String description;
    }

}
