/*
 * Fetches the videos uploaded under one user id through an authenticated GET and hands them to a
 * callback. buildRequest validates the callback and the request, sets the URL, GET, the session
 * cookie and the CSRF token, and adds uid as a string parameter. parseResponse parses only HTTP
 * 200 bodies into ProfileUploadVideoQueryResponse.
 */
package com.valsavik.pyxis.heimdall_release.httpComm;

import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientBase;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientCommon;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientMethod;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientSession;

import java.net.HttpURLConnection;

/**
 * 프로필 업로드 영상 정보 요청
 */
public class HttpClientProfileUploadVideoQuery extends HttpClientBase {
    private OnProcessProfileUploadVideoQueryResponse mCb;

    public interface OnProcessProfileUploadVideoQueryResponse {
        void onResult(int responseCode, ProfileUploadVideoQueryResponse responseData);
    }

    public static class ProfileUploadVideoQueryRequest {
        public int uid;         // 사용자 아이디
    }

    /**
     * upload and upload_count are filled separately, and nothing here checks that upload_count
     * equals upload.length.
     */
    public static class ProfileUploadVideoQueryResponse {
        public ResultResponse result;               // 결과 정보
        public VideoInfo[] upload;                   // 영상 정보 목록
        public int upload_count;                   // 영상 정보 개수
    }

    public static class ResultResponse {
        public int code;
        public String description;
    }
    
    /**
     * Of the video types in these requests, only this one has video_upload_complete, an int whose
     * values are not interpreted here.
     */
    public static class VideoInfo {
        public int id;

        public int video_id;
        public int video_view_count;

        public String video_upload_type;

        public String title;

        public String video_thumb_url;
        public String video_description;
        public String video_upload_tag;

        public int video_shooting_time;

        public double video_latitude;
        public double video_longitude;

        public int video_upload_complete;
    }

    private ProfileUploadVideoQueryRequest mRequestData;

    public HttpClientProfileUploadVideoQuery(ProfileUploadVideoQueryRequest requestData, OnProcessProfileUploadVideoQueryResponse cb) {
        mCb = cb;
        mRequestData = requestData;
    }

    @Override
    protected boolean buildRequest() {
        boolean buildRequest = false;

        // A null callback or a null request breaks out with false, leaving the request
        // unconfigured.
        do {
            if (mCb == null) {
                break;
            }
            if (mRequestData == null) {
                break;
            }

            setRequestBaseUrl(HttpClientCommon.SERVER_PROFILE_UPLOAD_VIDEO_QUERY_URL);
            setRequestMethod(HttpClientMethod.GET);

            putRequestHeaderField("Content-Type", "application/json");
            // Session values are read when the request is built, so the current cookie and token
            // go out.
            putRequestHeaderField("Cookie", HttpClientSession.getSessionCookie());
            putRequestHeaderField("X-CSRF-Token", HttpClientSession.getCsrfToken());

            // The int uid is sent as decimal text, for example 42 becomes "42".
            putRequestParamField("uid", String.valueOf(mRequestData.uid));

            buildRequest = true;
        } while(false);

        return buildRequest;
    }

    @Override
    protected void parseResponse(int statusCode, String statusMessage) {
        ProfileUploadVideoQueryResponse response = null;

        // Non-200 statuses leave the response null, so the callback must check it before reading
        // upload.
        if (statusCode == HttpURLConnection.HTTP_OK) {
            response = getResponseBodyObject(ProfileUploadVideoQueryResponse.class);
        }

        mCb.onResult(statusCode, response);
    }

    @Override
    protected void onProcessing(boolean isProcessing) {

    }
}
