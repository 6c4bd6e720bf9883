/*
 * Posts video metadata, including play and thumbnail URLs, to the server in an authenticated POST
 * and reports the result to a callback. It uses the same URL constant as
 * HttpClientFileUploadCreate, but it has no accept id or orientation field, and its decoded
 * response holds only the result.
 */
package com.valsavik.pyxis.heimdall_release.httpComm;

import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientBase;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientCommon;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientMethod;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientSession;

import java.net.HttpURLConnection;

public class HttpClientExternalUpload extends HttpClientBase {
    public interface onProcessExternalUploadResponse {
        void onResult(int result, ExternalUploadResponse data);
    }

    public static class ExternalUploadRequest {
        /**
         * Latitude and longitude are strings here, while play time, open status and shooting time
         * are ints, so the caller chooses how coordinates are formatted.
         */
        public int video_play_time;
        public String video_play_url;
        public String video_thumb_url;
        public String video_upload_tag;
        public String video_upload_type;
        public String video_upload_original_file;
        public String video_latitude;
        public String video_longitude;
        public String video_address;
        public String video_place;
        public String video_description;
        public String title;
        public int video_open_status;
        public int video_shooting_time;
    }

    private onProcessExternalUploadResponse mCb;
    private ExternalUploadRequest mExternalUploadRequest;

    public HttpClientExternalUpload(ExternalUploadRequest requestData, onProcessExternalUploadResponse cb) {
        this.mCb = cb;
        this.mExternalUploadRequest = requestData;
    }

    @Override
    protected boolean buildRequest() {
        // A null callback or request makes buildRequest return false before anything is set.
        if (this.mCb == null || this.mExternalUploadRequest == null) {
            return false;
        }

        setRequestBaseUrl(HttpClientCommon.SERVER_FILE_UPLOAD_CREATE_URL);
        setRequestMethod(HttpClientMethod.POST);
        // Cookie and CSRF token are read from HttpClientSession at build time, so they reflect the
        // session that is current when the request is built.
        putRequestHeaderField("Cookie", HttpClientSession.getSessionCookie());
        putRequestHeaderField("X-CSRF-Token", HttpClientSession.getCsrfToken());
        putRequestHeaderField("Content-Type", "application/json");

        putRequestParamObject(this.mExternalUploadRequest, ExternalUploadRequest.class);

        return true;
    }

    @Override
    protected void parseResponse(int responseCode, String responseBody) {
        ExternalUploadResponse responseData = null;
        // Only 200 is decoded. Any other code gives the callback null data.
        if (responseCode == HttpURLConnection.HTTP_OK) {
            responseData = getResponseBodyObject(ExternalUploadResponse.class);
        }

        mCb.onResult(responseCode, responseData);
    }

    @Override
    protected void onProcessing(boolean isProcessing) {

    }

    public static class ExternalUploadResponse {
        public ResultResponse result;
    }

    public static class ResultResponse {
        public int code;
        public String description;
    }
}
