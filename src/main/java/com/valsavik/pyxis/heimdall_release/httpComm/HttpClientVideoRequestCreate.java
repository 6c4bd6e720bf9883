/*
 * Creates a video request on the server with a JSON POST and returns the outcome to a callback.
 * Only the payload and callback are stored at construction. HttpClientBase.request() calls
 * buildRequest, runs the asynchronous task and later calls parseResponse, which decodes
 * VideoRequestResponse only on HTTP 200 before calling the callback.
 */
package com.valsavik.pyxis.heimdall_release.httpComm;

import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientBase;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientCommon;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientMethod;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientSession;

import java.net.HttpURLConnection;

public class HttpClientVideoRequestCreate extends HttpClientBase {

    private onProcessVideoRequestResponse mCb;
    private VideoRequest mRequestData;

    public HttpClientVideoRequestCreate(VideoRequest requestData, onProcessVideoRequestResponse cb){
        this.mCb = cb;
        this.mRequestData = requestData;
    }

    public interface onProcessVideoRequestResponse{
        void onResult(int responseCode, VideoRequestResponse data);
    }

    @Override
    protected boolean buildRequest(){
        // If either the callback or the payload is null, request() returns false, no task runs and
        // no result is ever delivered.
        if(mCb == null || mRequestData == null)
            return false;

        setRequestBaseUrl(HttpClientCommon.SERVER_VIDEO_REQUEST_CREATE_URL);
        setRequestMethod(HttpClientMethod.POST);
        putRequestHeaderField(HttpClientCommon.HEADER_CONTENT_TYPE, HttpClientCommon.HEADER_CONTENT_TYPE_VALUE);
        // Session cookie and CSRF token are captured now; base-class retries reuse this item, so
        // they resend these exact values.
        putRequestHeaderField(HttpClientCommon.HEADER_COOKIE, HttpClientSession.getSessionCookie());
        putRequestHeaderField(HttpClientCommon.HEADER_X_CSRF_TOKEN, HttpClientSession.getCsrfToken());

        putRequestParamObject(mRequestData, VideoRequest.class);

        return true;
    }

    @Override
    protected void parseResponse(int responseCode, String responseStatus) {

        VideoRequestResponse responseJson = null;

        // Any other status, such as the 400 reported for a transport failure, reaches the callback
        // with null data.
        if(responseCode == HttpURLConnection.HTTP_OK){
            responseJson = getResponseBodyObject(VideoRequestResponse.class);
        }

        mCb.onResult(responseCode, responseJson);
    }

    @Override
    protected void onProcessing(boolean onProcess) {

    }

    /**
     * The eleven public fields make up the payload handed to putRequestParamObject, with this
     * class as its type; coordinates are held as strings, while direction, offset and the start
     * and end times are ints.
     */
    public static class VideoRequest {
        public String video_request_place;
        public String video_request_address;
        public String video_request_latitude;
        public String video_request_longitude;
        public int video_request_direction;
        public int video_request_time_offset;
        public String video_request_description;
        public int video_request_start_time;
        public int video_request_end_time;
        public String title;
        public String video_request_tag;
    }

    public static class VideoRequestResponse {
        public int id;
        public ResultResponse result;
    }

    public static class ResultResponse {
        public int code;
        public String description;
    }
}
