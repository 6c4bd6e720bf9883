/*
 * Fetches the full detail of one video, plus a list of recent entries, and passes the result to a
 * callback. buildRequest sets up an authenticated GET to the detail URL, with JSON, session cookie
 * and CSRF headers. It sends the id as a named parameter field rather than a serialized body.
 * parseResponse deserializes a 200 reply into VideoDetailResponse, which nests a Video record with
 * its bookmark, recommendation and request state, and an array of RecentList items. For any other
 * status, the callback receives null.
 */
package com.valsavik.pyxis.heimdall_release.httpComm;

import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientBase;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientCommon;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientMethod;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientSession;

import java.net.HttpURLConnection;

public class HttpClientVideoDetail extends HttpClientBase {
    // 영상 상세정보 요청
    // request data
    private VideoDetailRequest          mRequestData;

    // Callback
    private OnProcessVideoDetailResponse mCb;

    // Http 응답처리 콜백
    public interface OnProcessVideoDetailResponse {
        void onResult(int iHttpResultCode, VideoDetailResponse vResponseData);    // 응답 결과 처리
    }

    // 생성자
    // @param vRequestData : 영상 상세정보 요청 정보
    public HttpClientVideoDetail(VideoDetailRequest vRequestData, OnProcessVideoDetailResponse cb) {
        mCb = cb;
        mRequestData = vRequestData;
    }

    @Override
    protected boolean buildRequest() {
        // Returns false before configuring anything when the callback or request is null; the
        // callback is invoked later without a check.
        if (mCb == null || mRequestData == null)
            return false;

        // Base URL
        setRequestBaseUrl(HttpClientCommon.SERVER_VIDEO_DETAIL_URL);

        // Method
        setRequestMethod(HttpClientMethod.GET);

        // Header
        putRequestHeaderField("Content-Type", "application/json");
        // Cookie and CSRF token come from HttpClientSession at the moment of building, not when
        // the reply is parsed.
        putRequestHeaderField("Cookie", HttpClientSession.getSessionCookie());
        putRequestHeaderField("X-CSRF-Token", HttpClientSession.getCsrfToken());

        // Param
        putRequestParamField("id", mRequestData.id);

        return true;
    }

    @Override
    protected void parseResponse(int iResultCode, String sErrMsg) {
        VideoDetailResponse responseData = null;
        if (iResultCode == HttpURLConnection.HTTP_OK) {
            // Only a 200 reply is parsed. A code such as 404 reaches the callback with null, so
            // callers cannot read video or recent_list then.
            responseData = getResponseBodyObject(VideoDetailResponse.class);
        }
        mCb.onResult(iResultCode, responseData);
    }

    @Override
    protected void onProcessing(boolean bProgress) {

    }

    /**
     * HTTP 요청 RequestData
     */
    public static class VideoDetailRequest {
        /**
         * Already a String, so it is passed to the id field directly with no String.valueOf. If it
         * is null, the null itself goes to putRequestParamField, not the text "null".
         */
        public String id;
    }

    /**
     * HTTP 응답 RequestData
     */
    public static class VideoDetailResponse {
        public ResultResponse result;
        public Video video;
        public int recent_list_count;
        /**
         * Parsed from the reply next to recent_list_count; nothing here checks that the count
         * matches the array length.
         */
        public RecentList[] recent_list;
    }

    public static class ResultResponse {
        public int code;
        public String description;
    }

    public static class RecentList {
        public int id;
        public String video_thumb_url;
        public int video_shooting_time;
        public String title;
    }

    public static class Video {
        public int id;
        public String title;
        public String video_thumb_url;
        public String video_play_url;
        public String video_place;
        public int video_play_time;
        public int video_shooting_time;
        public String video_uploader_name;
        public String video_uploader_profile_image_url;
        public int video_view_count;
        /**
         * Bookmark and recommendation state are carried as plain ints exactly as the server sends
         * them; this code attaches no meaning to particular values.
         */
        public int video_bookmark_id;
        public int video_bookmark_count;
        public int video_bookmark_status;
        public int video_recommend_id;
        public int video_recommend_count;
        public int video_recommend_status;
        public String video_description;
        /**
         * Coordinates are kept as doubles; if the reply omits them, they default to 0.0.
         */
        public double video_latitude;
        public double video_longitude;
        public String video_address;
        public String video_upload_type;
        public String video_upload_tag;
        public String video_requester_name;
        public String video_requester_profile_image_url;
        public int video_request_status;
        public String video_share_link_url;
        public String video_orientation;
    }
}
