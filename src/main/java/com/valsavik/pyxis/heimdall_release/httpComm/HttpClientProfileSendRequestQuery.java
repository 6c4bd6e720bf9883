/*
 * Fetches the requests sent by one user id through an authenticated GET, each with its uploaded
 * videos nested inside, and delivers them to a callback. buildRequest validates the stored
 * callback and request, sets the URL, GET, the session cookie and the CSRF token, and adds uid as
 * a string parameter. parseResponse parses the body into ProfileSendRequestQueryResponse only on
 * HTTP 200.
 */
package com.valsavik.pyxis.heimdall_release.httpComm;

import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientBase;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientCommon;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientMethod;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientSession;

import java.net.HttpURLConnection;

/**
 * 프로필 보낸 요청 정보 요청
 */
public class HttpClientProfileSendRequestQuery extends HttpClientBase {
    private OnProcessProfileSendRequestQueryResponse mCb;

    public interface OnProcessProfileSendRequestQueryResponse {
        void onResult(int responseCode, ProfileSendRequestQueryResponse responseData);
    }

    public static class ProfileSendRequestQueryRequest {
        public int uid;         // 사용자 아이디
    }

    /**
     * request and request_count are parsed independently, and nothing here checks that the count
     * equals request.length.
     */
    public static class ProfileSendRequestQueryResponse {
        public ResultResponse result;           // 결과 정보
        public RequestInfo[] request;                 // 요청 정보 목록
        public int request_count;               // 요청 정보 개수
    }

    public static class ResultResponse {
        public int code;
        public String description;
    }
    
    /**
     * One sent request. video_request_upload nests VideoInfo entries, and
     * video_request_upload_count is a separate field that nothing here reconciles with the length
     * of that array.
     */
    public static class RequestInfo {
        public int id;
        public String title;

        public String video_request_tag;

        public String video_request_address;
        public String video_request_place;
        public String video_request_description;

        public double video_request_latitude;
        public double video_request_longitude;

        public int video_request_start_time;
        public int video_request_end_time;
        public int video_request_direction;

        public int video_request_time_offset;

        public String video_requester_name;

        public int video_request_accept_count;
        public int video_request_upload_count;

        public VideoInfo[] video_request_upload;
    }

    /**
     * Used only inside RequestInfo.video_request_upload, never at the top level of the response.
     */
    public static class VideoInfo {
        public int id;
        public String title;

        public String video_upload_type;

        public String video_thumb_url;

        public String video_description;
        public String video_upload_tag;
        public String video_uploader_name;
        public String video_uploader_profile_image_url;

        public int video_shooting_time;

        public int video_view_count;

        public double video_latitude;
        public double video_longitude;
    }

    private ProfileSendRequestQueryRequest mRequestData;

    public HttpClientProfileSendRequestQuery(ProfileSendRequestQueryRequest requestData, OnProcessProfileSendRequestQueryResponse cb) {
        mCb = cb;
        mRequestData = requestData;
    }

    @Override
    protected boolean buildRequest() {
        boolean buildRequest = false;

        // Each guard breaks out with false, so a null callback or request leaves the URL, the
        // method and the headers unset.
        do {
            if (mCb == null) {
                break;
            }
            if (mRequestData == null) {
                break;
            }

            setRequestBaseUrl(HttpClientCommon.SERVER_PROFILE_SEND_REQUEST_QUERY_URL);
            setRequestMethod(HttpClientMethod.GET);

            putRequestHeaderField("Content-Type", "application/json");
            // The session cookie and the CSRF token are read when buildRequest runs, so the
            // current session values are sent.
            putRequestHeaderField("Cookie", HttpClientSession.getSessionCookie());
            putRequestHeaderField("X-CSRF-Token", HttpClientSession.getCsrfToken());

            // uid travels as its decimal text, for example 42 becomes "42".
            putRequestParamField("uid", String.valueOf(mRequestData.uid));

            buildRequest = true;
        } while(false);

        return buildRequest;
    }

    @Override
    protected void parseResponse(int statusCode, String statusMessage) {
        ProfileSendRequestQueryResponse response = null;

        // Other statuses, such as 404, give the callback the code with a null response.
        if (statusCode == HttpURLConnection.HTTP_OK) {
            response = getResponseBodyObject(ProfileSendRequestQueryResponse.class);
        }

        mCb.onResult(statusCode, response);
    }

    @Override
    protected void onProcessing(boolean isProcessing) {

    }
}
