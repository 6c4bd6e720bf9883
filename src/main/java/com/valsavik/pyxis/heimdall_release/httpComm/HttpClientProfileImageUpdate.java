/*
 * Updates a user's profile image file name with an authenticated PUT and returns the server's
 * result and upload_bucket_path through a callback. buildRequest sets the URL, PUT and the session
 * headers, appends the user id as a resource id, and serializes the whole request. parseResponse
 * parses the body only on HTTP 200.
 */
package com.valsavik.pyxis.heimdall_release.httpComm;

import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientBase;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientCommon;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientMethod;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientSession;

import java.net.HttpURLConnection;

/**
 * 프로필 이미지 갱신
 */
public class HttpClientProfileImageUpdate extends HttpClientBase {
    private OnProcessProfileImageUpdateResponse mCb;

    public interface OnProcessProfileImageUpdateResponse {
        void onResult(int responseCode, ProfileImageUpdateResponse responseData);
    }

    public static class ProfileImageUpdateRequest {
        public int id;                      // 사용자 아이디
        public String profile_image_file;   // 프로필 이미지 파일명
    }

    /**
     * upload_bucket_path is available only when the status is 200, because other statuses produce
     * no parsed response.
     */
    public static class ProfileImageUpdateResponse {
        public ResultResponse result;       // 결과 정보
        public int id;                      // 사용자 아이디
        public String upload_bucket_path;   // 업로드 파일 경로
    }

    public static class ResultResponse {
        public int code;
        public String description;
    }

    private ProfileImageUpdateRequest mRequestData;

    public HttpClientProfileImageUpdate(ProfileImageUpdateRequest requestData, OnProcessProfileImageUpdateResponse cb) {
        mCb = cb;
        mRequestData = requestData;
    }

    @Override
    protected boolean buildRequest() {
        boolean buildRequest = false;

        // The guards break out with false before any request state is touched, so a failed check
        // leaves nothing partly set.
        do {
            if (mCb == null) {
                break;
            }
            if (mRequestData == null) {
                break;
            }

            setRequestBaseUrl(HttpClientCommon.SERVER_PROFILE_IMAGE_UPDATE_URL);
            setRequestMethod(HttpClientMethod.PUT);

            putRequestHeaderField("Content-Type", "application/json");
            putRequestHeaderField("Cookie", HttpClientSession.getSessionCookie());
            putRequestHeaderField("X-CSRF-Token", HttpClientSession.getCsrfToken());

            // The id goes out twice: as its decimal text for the resource id (for example 7
            // becomes "7"), and again inside the serialized body.
            putRequestResourceId(String.valueOf(mRequestData.id));

            putRequestParamObject(mRequestData, ProfileImageUpdateRequest.class);

            buildRequest = true;
        } while(false);

        return buildRequest;
    }

    @Override
    protected void parseResponse(int statusCode, String statusMessage) {
        ProfileImageUpdateResponse response = null;

        // Any status other than 200 passes null to the callback alongside the code.
        if (statusCode == HttpURLConnection.HTTP_OK) {
            response = getResponseBodyObject(ProfileImageUpdateResponse.class);
        }

        mCb.onResult(statusCode, response);
    }

    @Override
    protected void onProcessing(boolean isProcessing) {

    }
}
