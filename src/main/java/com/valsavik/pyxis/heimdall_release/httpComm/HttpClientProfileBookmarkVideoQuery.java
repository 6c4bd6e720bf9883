/*
 * Retrieves the videos bookmarked under one user id through an authenticated GET and delivers them
 * to a callback. The constructor stores the request and the callback. buildRequest checks both,
 * sets the URL and GET, attaches the session cookie and the CSRF token, and adds uid as a string
 * parameter. parseResponse parses the body only on HTTP 200.
 */
package com.valsavik.pyxis.heimdall_release.httpComm;

import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientBase;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientCommon;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientMethod;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientSession;

import java.net.HttpURLConnection;

/**
 * 프로필 저장한 영상 정보 요청
 */
public class HttpClientProfileBookmarkVideoQuery extends HttpClientBase {
    private OnProcessProfileBookmarkVideoQueryResponse mCb;

    public interface OnProcessProfileBookmarkVideoQueryResponse {
        void onResult(int responseCode, ProfileBookmarkVideoQueryResponse responseData);
    }

    public static class ProfileBookmarkVideoQueryRequest {
        public int uid;         // 사용자 아이디
    }

    /**
     * bookmark and bookmark_count are read separately from the body. Callers iterating the array
     * should rely on its length, since nothing here ties the two together.
     */
    public static class ProfileBookmarkVideoQueryResponse {
        public ResultResponse result;               // 결과 정보
        public VideoInfo[] bookmark;                      // 영상 정보 목록
        public int bookmark_count;                   // 영상 정보 개수
    }

    public static class ResultResponse {
        public int code;
        public String description;
    }

    /**
     * One bookmarked video. id and video_id are separate fields; the coordinates are doubles,
     * while video_shooting_time and video_view_count are ints.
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
        public String video_uploader_name;
        public String video_uploader_profile_image_url;

        public int video_shooting_time;

        public double video_latitude;
        public double video_longitude;
    }

    private ProfileBookmarkVideoQueryRequest mRequestData;

    public HttpClientProfileBookmarkVideoQuery(ProfileBookmarkVideoQueryRequest requestData, OnProcessProfileBookmarkVideoQueryResponse cb) {
        mCb = cb;
        mRequestData = requestData;
    }

    @Override
    protected boolean buildRequest() {
        boolean buildRequest = false;

        // A null callback or a null request breaks out with false before any request state is set.
        do {
            if (mCb == null) {
                break;
            }
            if (mRequestData == null) {
                break;
            }

            setRequestBaseUrl(HttpClientCommon.SERVER_PROFILE_BOOKMARK_VIDEO_QUERY_URL);
            setRequestMethod(HttpClientMethod.GET);

            putRequestHeaderField("Content-Type", "application/json");
            putRequestHeaderField("Cookie", HttpClientSession.getSessionCookie());
            putRequestHeaderField("X-CSRF-Token", HttpClientSession.getCsrfToken());

            // The int uid is converted to text, for example 42 becomes "42", before being added as
            // the uid parameter.
            putRequestParamField("uid", String.valueOf(mRequestData.uid));

            buildRequest = true;
        } while(false);

        return buildRequest;
    }

    @Override
    protected void parseResponse(int statusCode, String statusMessage) {
        ProfileBookmarkVideoQueryResponse response = null;

        // Non-200 statuses skip parsing, so the callback gets the status code together with a null
        // response.
        if (statusCode == HttpURLConnection.HTTP_OK) {
            response = getResponseBodyObject(ProfileBookmarkVideoQueryResponse.class);
        }

        mCb.onResult(statusCode, response);
    }

    @Override
    protected void onProcessing(boolean isProcessing) {

    }
}
