/*
 * Fetches the videos listed under send_upload for one user id through an authenticated GET and
 * passes them to a callback. buildRequest checks the callback and the request, sets the URL, GET,
 * the session cookie and the CSRF token, and adds uid as a string parameter. parseResponse parses
 * only HTTP 200 bodies.
 */
package com.valsavik.pyxis.heimdall_release.httpComm;

import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientBase;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientCommon;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientMethod;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientSession;

import java.net.HttpURLConnection;

/**
 * 프로필 보낸 영상 정보 요청
 */
public class HttpClientProfileSendVideoQuery extends HttpClientBase {
    private OnProcessProfileSendVideoQueryResponse mCb;

    public interface OnProcessProfileSendVideoQueryResponse {
        void onResult(int responseCode, ProfileSendVideoQueryResponse responseData);
    }

    public static class ProfileSendVideoQueryRequest {
        public int uid;         // 사용자 아이디
    }

    /**
     * send_upload and send_upload_count come from separate body fields, and nothing here checks
     * that they agree.
     */
    public static class ProfileSendVideoQueryResponse {
        public ResultResponse result;               // 결과 정보
        public VideoInfo[] send_upload;                   // 영상 정보 목록
        public int send_upload_count;               // 영상 정보 개수
    }

    public static class ResultResponse {
        public int code;
        public String description;
    }

    /**
     * Carries video_requester_name and video_requester_profile_image_url rather than uploader
     * fields, so the JSON must use those names to fill them.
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
        public String video_requester_name;
        public String video_requester_profile_image_url;

        public int video_shooting_time;

        public double video_latitude;
        public double video_longitude;
    }

    private ProfileSendVideoQueryRequest mRequestData;

    public HttpClientProfileSendVideoQuery(ProfileSendVideoQueryRequest requestData, OnProcessProfileSendVideoQueryResponse cb) {
        mCb = cb;
        mRequestData = requestData;
    }

    @Override
    protected boolean buildRequest() {
        boolean buildRequest = false;

        // Failed guards break out with false before any URL, method or header is set.
        do {
            if (mCb == null) {
                break;
            }
            if (mRequestData == null) {
                break;
            }

            setRequestBaseUrl(HttpClientCommon.SERVER_PROFILE_SEND_VIDEO_QUERY_URL);
            setRequestMethod(HttpClientMethod.GET);

            putRequestHeaderField("Content-Type", "application/json");
            // Session values are read when the request is built, not at construction.
            putRequestHeaderField("Cookie", HttpClientSession.getSessionCookie());
            putRequestHeaderField("X-CSRF-Token", HttpClientSession.getCsrfToken());

            // The int uid is converted to text, for example 42 becomes "42".
            putRequestParamField("uid", String.valueOf(mRequestData.uid));

            buildRequest = true;
        } while(false);

        return buildRequest;
    }

    @Override
    protected void parseResponse(int statusCode, String statusMessage) {
        ProfileSendVideoQueryResponse response = null;

        // A non-200 status skips parsing, so the callback receives the code and null.
        if (statusCode == HttpURLConnection.HTTP_OK) {
            response = getResponseBodyObject(ProfileSendVideoQueryResponse.class);
        }

        mCb.onResult(statusCode, response);
    }

    @Override
    protected void onProcessing(boolean isProcessing) {

    }
}
