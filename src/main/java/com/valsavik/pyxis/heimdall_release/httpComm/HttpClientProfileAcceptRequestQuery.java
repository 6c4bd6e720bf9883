/*
 * Fetches the accept entries recorded for one user id through an authenticated GET and delivers
 * them to a callback. buildRequest validates the stored callback and request, sets the URL and the
 * method, attaches the session cookie and the CSRF token, and adds uid as a string parameter.
 * parseResponse turns an HTTP 200 body into ProfileAcceptRequestQueryResponse and calls the
 * callback with the status for every code.
 */
package com.valsavik.pyxis.heimdall_release.httpComm;

import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientBase;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientCommon;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientMethod;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientSession;

import java.net.HttpURLConnection;

/**
 * 프로필 영상 요청 수락 정보 요청
 */
public class HttpClientProfileAcceptRequestQuery extends HttpClientBase {
    private OnProcessProfileAcceptRequestQueryResponse mCb;

    public interface OnProcessProfileAcceptRequestQueryResponse {
        void onResult(int responseCode, ProfileAcceptRequestQueryResponse responseData);
    }

    public static class ProfileAcceptRequestQueryRequest {
        public int uid;         // 사용자 아이디
    }

    /**
     * accept and accept_count are filled independently from the body, and nothing here checks that
     * accept_count equals accept.length.
     */
    public static class ProfileAcceptRequestQueryResponse {
        public ResultResponse result;                   // 결과 정보
        public AcceptInfo[] accept;                           // 요청 정보 목록
        public int accept_count;                        // 요청 정보 개수
    }

    public static class ResultResponse {
        public int code;
        public String description;
    }
    
    /**
     * One entry of accept. The video_request_ fields describe the originating request: its
     * coordinates are doubles, while its time window, offset and direction are ints.
     */
    public static class AcceptInfo {
        public int id;
        public int video_accept_upload_id;

        // 제목
        public String title;

        // 태그
        public String video_request_tag;

        // 주소
        public String video_request_address;
        // 위치
        public String video_request_place;
        // 설명
        public String video_request_description;

        // 위도
        public double video_request_latitude;
        // 경도
        public double video_request_longitude;

        // 요청 아이디
        public int video_request_id;
        // 영상 촬영 오프셋
        public int video_request_time_offset;
        // 영상 촬영 시작시간
        public int video_request_start_time;
        // 영상 촬영 종료시간
        public int video_request_end_time;
        // 요청된 방향
        public int video_request_direction;

        // 요청자 이름
        public String video_requester_name;
        // 요청자 프로필 이미지 URL
        public String video_requester_profile_image_url;
    }

    private ProfileAcceptRequestQueryRequest mRequestData;

    public HttpClientProfileAcceptRequestQuery(ProfileAcceptRequestQueryRequest requestData, OnProcessProfileAcceptRequestQueryResponse cb) {
        mCb = cb;
        mRequestData = requestData;
    }

    @Override
    protected boolean buildRequest() {
        boolean buildRequest = false;

        // Each guard breaks to the return with false, so a missing callback or request produces no
        // URL, method or headers.
        do {
            if (mCb == null) {
                break;
            }
            if (mRequestData == null) {
                break;
            }

            setRequestBaseUrl(HttpClientCommon.SERVER_PROFILE_ACCEPT_REQUEST_QUERY_URL);
            setRequestMethod(HttpClientMethod.GET);

            putRequestHeaderField("Content-Type", "application/json");
            // Session values are read now, when the request is built, not when the instance is
            // constructed.
            putRequestHeaderField("Cookie", HttpClientSession.getSessionCookie());
            putRequestHeaderField("X-CSRF-Token", HttpClientSession.getCsrfToken());

            // uid is sent as its decimal text, for example 42 becomes "42", rather than as a
            // serialized object.
            putRequestParamField("uid", String.valueOf(mRequestData.uid));

            buildRequest = true;
        } while(false);

        return buildRequest;
    }

    @Override
    protected void parseResponse(int statusCode, String statusMessage) {
        ProfileAcceptRequestQueryResponse response = null;

        // Only HTTP 200 produces a parsed body. On 401 or 500, for example, the callback receives
        // the code and null.
        if (statusCode == HttpURLConnection.HTTP_OK) {
            response = getResponseBodyObject(ProfileAcceptRequestQueryResponse.class);
        }

        mCb.onResult(statusCode, response);
    }

    @Override
    protected void onProcessing(boolean isProcessing) {

    }
}
