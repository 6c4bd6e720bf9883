/*
 * Posts video upload metadata to the server in an authenticated POST that carries a
 * FileUploadCreateRequest, and passes the server's reply to a callback. On success the reply holds
 * an id, an upload hash and a bucket path, which this class only forwards.
 */
package com.valsavik.pyxis.heimdall_release.httpComm;

import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientBase;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientCommon;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientMethod;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientSession;

import java.net.HttpURLConnection;

public class HttpClientFileUploadCreate extends HttpClientBase {
    public interface OnProcessFileUploadCreateResponse {
        void onResult(int result, FileUploadCreateResponse data);
    }

    /**
     * All location fields are strings. video_upload_accept_id and video_orientation exist here but
     * not in HttpClientExternalUpload, which shares the same URL constant.
     */
    public static class FileUploadCreateRequest {
        public String video_upload_tag;
        public String video_upload_type;
        public int video_upload_accept_id;
        public String video_upload_original_file;
        public String video_latitude;
        public String video_longitude;
        public String video_address;
        public String video_place;
        public String video_orientation;
        public String video_description;
        public String title;
        public int video_open_status;
        public int video_shooting_time;
        public int video_play_time;
    }

    private OnProcessFileUploadCreateResponse mCb;
    private FileUploadCreateRequest mRequestData;

    public HttpClientFileUploadCreate(FileUploadCreateRequest requestData, OnProcessFileUploadCreateResponse cb) {
        this.mCb = cb;
        this.mRequestData = requestData;

    }

    @Override
    protected boolean buildRequest() {
        // A null callback or request makes buildRequest return false before any field is set.
        if (this.mCb == null || this.mRequestData == null) {
            return false;
        }

        setRequestBaseUrl(HttpClientCommon.SERVER_FILE_UPLOAD_CREATE_URL);
        setRequestMethod(HttpClientMethod.POST);
        putRequestHeaderField("Content-Type", "application/json");
        // Session cookie and CSRF token are read when the request is built, not when the object is
        // constructed.
        putRequestHeaderField("Cookie", HttpClientSession.getSessionCookie());
        putRequestHeaderField("X-CSRF-Token", HttpClientSession.getCsrfToken());
        putRequestParamObject(this.mRequestData, FileUploadCreateRequest.class);

        return true;
    }

    @Override
    protected void parseResponse(int responseCode, String responseBody) {
        FileUploadCreateResponse responseData = null;

        // Only 200 is decoded. For any other code, such as 500, the callback gets the code and
        // null, so the id, hash and path are available only on success.
        if (responseCode == HttpURLConnection.HTTP_OK) {
            responseData = getResponseBodyObject(FileUploadCreateResponse.class);
        }

        mCb.onResult(responseCode, responseData);
    }

    @Override
    protected void onProcessing(boolean isProcessing) {

    }

    public static class FileUploadCreateResponse {
        public ResultResponse result;
        public int id;
        public String upload_video_hash;
        public String upload_bucket_path;
    }

    public static class ResultResponse {
        public int code;
        public String description;
    }
}
