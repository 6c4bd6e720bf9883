/*
 * Looks up videos matching a search word and delivers the parsed list to a callback. buildRequest
 * sets up a GET to the search URL. It reads the current session cookie and CSRF token from
 * HttpClientSession when the request is built, and sends the word as a named parameter field
 * rather than as a serialized object. parseResponse deserializes a 200 reply into
 * SearchWordQueryResponse, with a result block, a count and an array of VideoInfo. Other statuses
 * reach the callback as null data.
 */
package com.valsavik.pyxis.heimdall_release.httpComm;

import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientBase;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientCommon;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientMethod;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientSession;

import java.net.HttpURLConnection;

public class HttpClientSearchWordQuery extends HttpClientBase {
    // 단어 검색 요청
    // request data
    private SearchWordQueryRequest      mRequestData;

    // Callback
    private OnProcessSearchWordQueryResponse mCb;

    // Http 응답처리 콜백
    public interface OnProcessSearchWordQueryResponse {
        void onResult(int iHttpResultCode, SearchWordQueryResponse vResponseData);      // 응답 결과 처리
    }

    // 생성자
    // @param vRequestData : 단어 검색 요청 정보
    public HttpClientSearchWordQuery(SearchWordQueryRequest vRequestData, OnProcessSearchWordQueryResponse Cb) {
        mCb = Cb;
        mRequestData = vRequestData;
    }

    @Override
    protected boolean buildRequest() {
        // Returns false without setting a URL or headers if either the callback or the request is
        // null; the callback is later invoked unguarded.
        if (mCb == null || mRequestData == null)
            return false;

        // Base URL
        setRequestBaseUrl(HttpClientCommon.SERVER_SEARCH_WORD_QUERY_URL);

        // Method
        setRequestMethod(HttpClientMethod.GET);

        // Header
        putRequestHeaderField("Content-Type", "application/json");
        // Both session values are fetched at this moment. A client built before the session was
        // set up sends whatever HttpClientSession held then, not what it holds when the reply
        // arrives.
        putRequestHeaderField("Cookie", HttpClientSession.getSessionCookie());
        putRequestHeaderField("X-CSRF-Token", HttpClientSession.getCsrfToken());

        // Param
        putRequestParamField("word", String.valueOf(mRequestData.word));

        return true;
    }

    @Override
    protected void parseResponse(int iResultCode, String sErrMsg) {
        SearchWordQueryResponse responseData = null;
        // The status code is passed to the callback unchanged. Only 200 yields a parsed object;
        // any other value, such as 403, yields null.
        if (iResultCode == HttpURLConnection.HTTP_OK) {
            responseData = getResponseBodyObject(SearchWordQueryResponse.class);
        }
        mCb.onResult(iResultCode, responseData);
    }

    @Override
    protected void onProcessing(boolean bProgress) {

    }

    /**
     * HTTP 요청 RequestData
     */
    public static class SearchWordQueryRequest {
        /**
         * This is passed to the word field through String.valueOf, so a null word is sent as the
         * four-letter text "null" rather than being left out.
         */
        public String word;
    }

    /**
     * HTTP 응답 RequestData
     */
    public static class SearchWordQueryResponse {
        public ResultResponse result;
        public int video_count;
        /**
         * Filled from the reply JSON alongside video_count. The code does not check that the array
         * length matches the count, so iterate over the array itself.
         */
        public VideoInfo[] video;
    }

    public static class ResultResponse {
        public int code;
        public String description;
    }

    public static class VideoInfo {
        public int id;
        public String title;
        public String video_thumb_url;
        public int video_shooting_time;
        public String video_uploader_profile_image_url;
        public String video_uploader_name;
        public double video_latitude;
        public double video_longitude;
        public String video_upload_tag;
        public String video_description;
        public String video_upload_type;
        public int video_view_count;
    }
}
