/*
 * Fetches videos, the user's own requests, region and position requests, and events inside a
 * latitude/longitude box with an authenticated GET. buildRequest copies the four bounds into
 * request parameter fields rather than a JSON body. parseResponse parses the body into a
 * MapQueryResponse only on HTTP 200, then calls the callback either way.
 */
package com.valsavik.pyxis.heimdall_release.httpComm;

import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientBase;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientCommon;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientMethod;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientSession;

import java.net.HttpURLConnection;

public class HttpClientMapQuery extends HttpClientBase {
    /**
     * The bounds are Strings and are passed on unchanged, so the caller decides their text format,
     * e.g. "35.70".
     */
    public static class MapQueryRequest {
        public String maxlat;
        public String minlat;
        public String maxlng;
        public String minlng;
    }

    public static class ResultResponse {
        public int code;
        public String description;
    }

    /**
     * Used both for the top-level video list and for the videos uploaded to one of the user's
     * requests.
     */
    public static class VideoInfo {
        public int id;
        public String title;
        public String video_description;
        public String video_upload_tag;
        public String video_upload_type;
        public int video_shooting_time;
        public int video_view_count;
        public double video_latitude;
        public double video_longitude;
        public String video_uploader_name;
        public String video_thumb_url;
        public String video_uploader_profile_image_url;
    }

    /**
     * video_request_upload holds uploaded videos as VideoInfo entries. video_request_upload_count
     * is a separate number that is not checked against the array's length.
     */
    public static class MyRequestInfo {
        public int id;
        public int video_request_start_time;
        public int video_request_end_time;
        public int video_request_time_offset;
        public int video_request_direction;
        public String title;
        public String video_request_description;
        public String video_request_tag;
        public double video_request_latitude;
        public double video_request_longitude;
        public String video_request_place;
        public String video_request_address;
        public int video_request_accept_count;
        public int video_request_upload_count;
        public VideoInfo[] video_request_upload;
    }

    /**
     * The same type is used for both the request and the position_request arrays of the response.
     */
    public static class RegionRequestInfo {
        public int id;
        public int video_request_start_time;
        public int video_request_end_time;
        public int video_request_time_offset;
        public int video_request_accept_id;
        public int video_request_accept_status;
        public int video_request_accept_upload_id;
        public String title;
        public String video_request_description;
        public String video_request_tag;
        public double video_request_longitude;
        public double video_request_latitude;
        public String video_request_place;
        public String video_request_address;
        public String video_requester_name;
        public String video_requester_profile_image_url;
    }

    public static class EventInfo {
        public int id;
        public int event_shooting_time;
        public int event_view_count;
        public double event_latitude;
        public double event_longitude;
        public double event_anchor_x;
        public double event_anchor_y;
        public String title;
        public String event_place;
        public String event_address;
        public String event_description;
        public String event_thumb_url;
    }

    /**
     * Each array comes with its own count field. Nothing here checks that a count matches its
     * array's length.
     */
    public static class MapQueryResponse {
        public ResultResponse result;
        public int video_count;
        public VideoInfo[] video;
        public int my_request_count;
        public MyRequestInfo[] my_request;
        public int request_count;
        public RegionRequestInfo[] request;
        public int position_request_count;
        public RegionRequestInfo[] position_request;
        public int event_count;
        public EventInfo[] event;
    }

    public interface OnProcessMapQueryResponse {
        public void onResult(int httpResCode, MapQueryResponse response);
    }

    private OnProcessMapQueryResponse mCb;
    private MapQueryRequest mRequestData;

    public HttpClientMapQuery(MapQueryRequest requestData,
                              OnProcessMapQueryResponse cb) {
        mCb = cb;
        mRequestData = requestData;
    }

    @Override
    protected boolean buildRequest() {
        if (mCb == null || mRequestData == null) {
            return false;
        }

        setRequestBaseUrl(HttpClientCommon.SERVER_MAP_QUERY_URL);
        setRequestMethod(HttpClientMethod.GET);

        // Content-Type is set even though this GET sends its data as parameters.
        putRequestHeaderField("Content-Type", "application/json");
        putRequestHeaderField("Cookie", HttpClientSession.getSessionCookie());
        putRequestHeaderField("X-CSRF-Token", HttpClientSession.getCsrfToken());

        // String.valueOf on a null String returns "null", so an unset bound is sent as the text
        // "null" rather than left out.
        putRequestParamField("maxlat", String.valueOf(mRequestData.maxlat));
        putRequestParamField("minlat", String.valueOf(mRequestData.minlat));
        putRequestParamField("maxlng", String.valueOf(mRequestData.maxlng));
        putRequestParamField("minlng", String.valueOf(mRequestData.minlng));

        return true;
    }

    @Override
    protected void parseResponse(int httpResCode, String resBody) {
        MapQueryResponse response = null;

        // Only status 200 is parsed. For any other status the callback gets null and must rely on
        // httpResCode.
        if (httpResCode == HttpURLConnection.HTTP_OK) {
            response = getResponseBodyObject(MapQueryResponse.class);
        }

        mCb.onResult(httpResCode, response);
    }

    @Override
    protected void onProcessing(boolean isProcessing) {
        // Nothing to do
    }
}
