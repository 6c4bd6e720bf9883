/*
 * Fetches and posts map content, translating between the HttpClient request classes and the app's
 * item types. Each of the four public operations builds an argument object, registers a response
 * callback and calls request(). requestMapDataQuery fills five item lists for a bounding box,
 * requestVideoCreate creates a video request, and createRequestAccept and updateRequestAccept
 * create and change an accept. Every callback follows the same rule: a 200 status with result.code
 * 0 goes to a success helper and anything else to a failure helper. Each helper then reports to
 * the single listener set by setMapDataListener.
 */
package com.valsavik.pyxis.heimdall_release.map;

import com.valsavik.pyxis.heimdall_release.httpComm.HttpClientMapQuery;
import com.valsavik.pyxis.heimdall_release.httpComm.HttpClientVideoAcceptCreate;
import com.valsavik.pyxis.heimdall_release.httpComm.HttpClientVideoAcceptUpdate;
import com.valsavik.pyxis.heimdall_release.httpComm.HttpClientVideoRequestCreate;

import java.net.HttpURLConnection;
import java.util.ArrayList;

public class MapDataManager {

    /**
     * onError is shared by all four operations and carries no arguments.
     */
    public interface onMapDataListener {
        /**
         * The five lists handed over are this manager's own fields, and the next successful query
         * clears and refills these same objects.
         */
        void onReceiveMapData(ArrayList<VideoMarkerItem> videoMarkerItemList, ArrayList<RequestMarkerItem> requestMarkerItemList, ArrayList<MyRequestItem> myRequestItemList, ArrayList<PositionRequestItem> positionRequestItemList, ArrayList<EventMarkerItem> eventMarkerItemList);

        void onReceiveRequestCreateSuccess(int requestId);

        void onReceivedVideoAcceptComplete(int acceptId, int acceptRequestId, int acceptRequestEndTime, String title);

        void onReceivedVideoAcceptUpdateComplete(int acceptId, int acceptRequestId, int status, int acceptRequestEndTime, String title);

        void onError();
    }

    /**
     * This is null until setMapDataListener is called, and every helper checks it, so results that
     * arrive with no listener are dropped without error.
     */
    private onMapDataListener mMapDataListener;
    /**
     * These lists are reused across queries: mapQuerySuccess clears all five before filling them,
     * so they hold only the items of the most recent successful query.
     */
    ArrayList<VideoMarkerItem> videoMarkerItemList = new ArrayList<>();
    ArrayList<RequestMarkerItem> requestMarkerItemList = new ArrayList<>();
    ArrayList<MyRequestItem> myRequestItemList = new ArrayList<>();
    ArrayList<PositionRequestItem> positionRequestItemList = new ArrayList<>();
    ArrayList<EventMarkerItem> eventMarkerItemList = new ArrayList<>();



    public void setMapDataListener(onMapDataListener listener) {
        mMapDataListener = listener;
    }

    /**
     * Coordinates travel as strings, while direction, start time, end time and time offset travel
     * as ints, and category becomes the request's tag. The parameters list description before
     * address and place, so callers must keep that order.
     */
    public void requestVideoCreate(String title, String description, String address, String place, String latitude, String longitude, int direction, int requestStartTime, int requestEndTime, int timeOffset, String category) {
        HttpClientVideoRequestCreate.VideoRequest args = new HttpClientVideoRequestCreate.VideoRequest();

        args.title = title;
        args.video_request_address = address;
        args.video_request_description = description;
        args.video_request_latitude = latitude;
        args.video_request_place = place;
        args.video_request_longitude = longitude;
        args.video_request_direction = direction;
        args.video_request_start_time = requestStartTime;
        args.video_request_end_time = requestEndTime;
        args.video_request_tag = category;
        args.video_request_time_offset = timeOffset;


        // A non-200 status fails with code 0, a 200 reply fails unless result.code is 0, and on
        // success only the new request's id reaches the listener.
        HttpClientVideoRequestCreate http = new HttpClientVideoRequestCreate(args, new HttpClientVideoRequestCreate.onProcessVideoRequestResponse() {
            @Override
            public void onResult(int statusCode, HttpClientVideoRequestCreate.VideoRequestResponse createVideoRequestResponse) {
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    if (createVideoRequestResponse.result.code == 0) { // success
                        requestCreateSuccess(createVideoRequestResponse.id);
                    } else {
                        requestCreateFailed(statusCode, createVideoRequestResponse.result.code);
                    }
                } else {
                    requestCreateFailed(statusCode, 0);
                }
            }
        });

        boolean result = http.request();
        if (result) {

        }
    }

    /**
     * Forwards the server-assigned id of the created request.
     */
    private void requestCreateSuccess( int id) {
        if( mMapDataListener != null) {
            mMapDataListener.onReceiveRequestCreateSuccess(id);
        }
    }

    /**
     * statusCode and code are not passed on, so the listener learns only that an error happened.
     */
    private void requestCreateFailed(int statusCode, int code) {
        if(mMapDataListener != null) {
            mMapDataListener.onError();
        }
    }

    /**
     * Queries everything inside the rectangle bounded by the given latitudes and longitudes, which
     * are passed as strings. The answer arrives through mapQuerySuccess or mapQueryFailed.
     */
    public void requestMapDataQuery(String maxlat, String maxlng, String minlat, String minlng) {
        HttpClientMapQuery.MapQueryRequest args = new HttpClientMapQuery.MapQueryRequest();

        args.maxlat = maxlat;
        args.minlat = minlat;
        args.maxlng = maxlng;
        args.minlng = minlng;

        HttpClientMapQuery http = new HttpClientMapQuery(args, new HttpClientMapQuery.OnProcessMapQueryResponse() {
            @Override
            public void onResult(int statusCode, HttpClientMapQuery.MapQueryResponse mapQueryResponse) {
                if (statusCode == HttpURLConnection.HTTP_OK) { // success
                    if (mapQueryResponse.result.code == 0) { // success
                        mapQuerySuccess(mapQueryResponse);
                    } else {
                        mapQueryFailed(statusCode, mapQueryResponse.result.code);
                    }
                } else {
                    mapQueryFailed(statusCode, 0);
                }
            }
        });

        boolean result = http.request();
        if (result) {

        }
    }

    /**
     * Rebuilds all five lists from one response and then makes a single onReceiveMapData call.
     * Every list is cleared first, so a section whose count is 0 drops the items from the previous
     * query. For example, video_count 2 with every other count 0 gives two VideoMarkerItems and
     * four empty lists, and the listener is still called.
     */
    private void mapQuerySuccess(HttpClientMapQuery.MapQueryResponse mapQueryResponse) {
        videoMarkerItemList.clear();
        requestMarkerItemList.clear();
        myRequestItemList.clear();
        positionRequestItemList.clear();
        eventMarkerItemList.clear();
        // The loops run to the count fields, not to the array lengths, so each array must hold at
        // least its count of entries.
        for( int i = 0; i < mapQueryResponse.video_count; i++) {
            HttpClientMapQuery.VideoInfo map_video = mapQueryResponse.video[i];

            VideoMarkerItem video = new VideoMarkerItem();
            video.setVideoId(map_video.id);
            video.setVideoTitle(map_video.title);
            video.setVideoDescription(map_video.video_description);
            video.setVideoThumbUrl(map_video.video_thumb_url);
            video.setVideoUploadType(map_video.video_upload_type);
            video.setVideoUploadTag(map_video.video_upload_tag);
            video.setVideoUploaderName(map_video.video_uploader_name);
            video.setVideoUploaderProfileImageUrl(map_video.video_uploader_profile_image_url);
            video.setVideoViewCount(map_video.video_view_count);
            video.setVideoShootingTime(map_video.video_shooting_time);
            video.setVideoLatitude(map_video.video_latitude);
            video.setVideoLongitude(map_video.video_longitude);

            videoMarkerItemList.add(video);
        }
        // Region requests carry the requester's name and profile image plus the accept id, accept
        // status and accept upload id.
        for( int i = 0; i < mapQueryResponse.request_count; i++) {
            HttpClientMapQuery.RegionRequestInfo requestInfo = mapQueryResponse.request[i];

            RequestMarkerItem requestItem = new RequestMarkerItem();
            requestItem.setRequestId(requestInfo.id);
            requestItem.setRequestTitle(requestInfo.title);
            requestItem.setRequestDescription(requestInfo.video_request_description);
            requestItem.setRequestTag(requestInfo.video_request_tag);
            requestItem.setRequestLatitude(requestInfo.video_request_latitude);
            requestItem.setRequestLongitude(requestInfo.video_request_longitude);
            requestItem.setRequestPlace(requestInfo.video_request_place);
            requestItem.setRequestAddress(requestInfo.video_request_address);
            requestItem.setRequesterName(requestInfo.video_requester_name);
            requestItem.setRequesterProfileImageUrl(requestInfo.video_requester_profile_image_url);
            requestItem.setRequestStartTime(requestInfo.video_request_start_time);
            requestItem.setRequestEndTime(requestInfo.video_request_end_time);
            requestItem.setRequestAcceptId(requestInfo.video_request_accept_id);
            requestItem.setRequestAcceptStatus(requestInfo.video_request_accept_status);
            requestItem.setRequestAcceptUploadId(requestInfo.video_request_accept_upload_id);

            requestMarkerItemList.add(requestItem);
        }

        // My requests carry direction, time offset and accept and upload counts instead of
        // requester and accept fields, plus a nested list of uploaded videos.
        for( int i = 0; i < mapQueryResponse.my_request_count; i++) {
            HttpClientMapQuery.MyRequestInfo map_request = mapQueryResponse.my_request[i];

            MyRequestItem request = new MyRequestItem();
            request.setRequestId(map_request.id);
            request.setRequestTitle(map_request.title);
            request.setRequestDescription(map_request.video_request_description);
            request.setRequestTag(map_request.video_request_tag);
            request.setRequestDirection(map_request.video_request_direction);
            request.setRequestLatitude(map_request.video_request_latitude);
            request.setRequestLongitude(map_request.video_request_longitude);
            request.setRequestPlace(map_request.video_request_place);
            request.setRequestAddress(map_request.video_request_address);
            request.setRequestStartTime(map_request.video_request_start_time);
            request.setRequestEndTime(map_request.video_request_end_time);
            request.setMyRequestAcceptCount(map_request.video_request_accept_count);
            request.setMyRequestUploadCount(map_request.video_request_upload_count);
            request.setRequestTimeOffset(map_request.video_request_time_offset);

            // The inner loop runs to video_request_upload_count, the same value stored by
            // setMyRequestUploadCount, so the stored count equals the number of add calls. Uploads
            // become plain VideoItem objects attached to their request, not entries in
            // videoMarkerItemList.
            for( int j = 0; j < map_request.video_request_upload_count; j++) {
                HttpClientMapQuery.VideoInfo map_video = map_request.video_request_upload[j];

                VideoItem video = new VideoItem();
                video.setVideoId(map_video.id);
                video.setVideoTitle(map_video.title);
                video.setVideoDescription(map_video.video_description);
                video.setVideoThumbUrl(map_video.video_thumb_url);
                video.setVideoUploadType(map_video.video_upload_type);
                video.setVideoUploadTag(map_video.video_upload_tag);
                video.setVideoUploaderName(map_video.video_uploader_name);
                video.setVideoUploaderProfileImageUrl(map_video.video_uploader_profile_image_url);
                video.setVideoViewCount(map_video.video_view_count);
                video.setVideoShootingTime(map_video.video_shooting_time);
                video.setVideoLatitude(map_video.video_latitude);
                video.setVideoLongitude(map_video.video_longitude);

                request.addMyRequestUploadVideoItem(video);
            }

            myRequestItemList.add(request);
        }

        // Position requests use the same RegionRequestInfo type and field mapping as region
        // requests but go into their own item type and list.
        for( int i = 0; i < mapQueryResponse.position_request_count; i++) {
            HttpClientMapQuery.RegionRequestInfo requestInfo = mapQueryResponse.position_request[i];

            PositionRequestItem requestItem = new PositionRequestItem();
            requestItem.setRequestId(requestInfo.id);
            requestItem.setRequestTitle(requestInfo.title);
            requestItem.setRequestDescription(requestInfo.video_request_description);
            requestItem.setRequestTag(requestInfo.video_request_tag);
            requestItem.setRequestLatitude(requestInfo.video_request_latitude);
            requestItem.setRequestLongitude(requestInfo.video_request_longitude);
            requestItem.setRequestPlace(requestInfo.video_request_place);
            requestItem.setRequestAddress(requestInfo.video_request_address);
            requestItem.setRequesterName(requestInfo.video_requester_name);
            requestItem.setRequesterProfileImageUrl(requestInfo.video_requester_profile_image_url);
            requestItem.setRequestStartTime(requestInfo.video_request_start_time);
            requestItem.setRequestEndTime(requestInfo.video_request_end_time);
            requestItem.setRequestAcceptId(requestInfo.video_request_accept_id);
            requestItem.setRequestAcceptStatus(requestInfo.video_request_accept_status);
            requestItem.setRequestAcceptUploadId(requestInfo.video_request_accept_upload_id);

            positionRequestItemList.add(requestItem);
        }

        // Anchor x and y are copied along with the coordinates, which EventMarkerItem later turns
        // into its cached map position.
        for(int i = 0; i < mapQueryResponse.event_count; i++){
            HttpClientMapQuery.EventInfo map_event = mapQueryResponse.event[i];

            EventMarkerItem event = new EventMarkerItem();
            event.setEventId(map_event.id);
            event.setEventTitle(map_event.title);
            event.setEventDescription(map_event.event_description);
            event.setEventThumbUrl(map_event.event_thumb_url);
            event.setEventViewCount(map_event.event_view_count);
            event.setEventShootingTime(map_event.event_shooting_time);
            event.setEventLatitude(map_event.event_latitude);
            event.setEventLongitude(map_event.event_longitude);
            event.setEventAddress(map_event.event_address);
            event.setEventPlace(map_event.event_place);
            event.setEventAnchorX(map_event.event_anchor_x);
            event.setEventAnchorY(map_event.event_anchor_y);

            eventMarkerItemList.add(event);
        }

        // The listener is called once, after all five lists are filled.
        if(mMapDataListener != null) {
            mMapDataListener.onReceiveMapData(videoMarkerItemList, requestMarkerItemList, myRequestItemList, positionRequestItemList, eventMarkerItemList);
        }
    }

    /**
     * The lists are left untouched, so after a failed query they still hold the previous
     * successful result.
     */
    private void mapQueryFailed(int statusCode, int code) {
        if(mMapDataListener != null) {
            mMapDataListener.onError();
        }
    }

    /**
     * Here id is the existing request's id, sent as video_accept_request_id together with the
     * title.
     */
    public void createRequestAccept(int id, String title) {
        HttpClientVideoAcceptCreate.VideoAccept args = new HttpClientVideoAcceptCreate.VideoAccept();

        args.video_accept_request_id = id;
        args.title = title;

        HttpClientVideoAcceptCreate http = new HttpClientVideoAcceptCreate(args, new HttpClientVideoAcceptCreate.onProcessVideoAcceptResponse() {
            @Override
            public void onResult(int statusCode, HttpClientVideoAcceptCreate.VideoAcceptResponse createVideoAcceptResponse) {
                if (statusCode == HttpURLConnection.HTTP_OK) { // success
                    if (createVideoAcceptResponse.result.code == 0) { // success
                        requestAcceptSuccess(createVideoAcceptResponse);
                    } else {
                        requestAcceptFailed(statusCode, createVideoAcceptResponse.result.code);
                    }
                } else {
                    requestAcceptFailed(statusCode, 0);
                }
            }
        });

        boolean result = http.request();
        if (result) {

        }
    }

    /**
     * The response's id is the new accept's id, and the request id, request end time and title are
     * also taken from the response.
     */
    private void requestAcceptSuccess(HttpClientVideoAcceptCreate.VideoAcceptResponse createVideoAcceptResponse) {
        if (mMapDataListener != null) {
            mMapDataListener.onReceivedVideoAcceptComplete(createVideoAcceptResponse.id, createVideoAcceptResponse.video_accept_request_id, createVideoAcceptResponse.video_accept_request_end_time , createVideoAcceptResponse.title);
        }
    }

    private void requestAcceptFailed(int statusCode, int code) {
        if (mMapDataListener != null) {
            mMapDataListener.onError();
        }
    }

    /**
     * Unlike createRequestAccept, id here is the accept's own id, sent as args.id along with the
     * new status.
     */
    public void updateRequestAccept(int id, int status) {
        HttpClientVideoAcceptUpdate.VideoAcceptUpdateRequest args = new HttpClientVideoAcceptUpdate.VideoAcceptUpdateRequest();

        args.id = id;
        args.video_accept_status = status;

        HttpClientVideoAcceptUpdate http = new HttpClientVideoAcceptUpdate(args, new HttpClientVideoAcceptUpdate.onProcessVideoAcceptUpdateResponse() {
            @Override
            public void onResult(int statusCode, HttpClientVideoAcceptUpdate.VideoAcceptUpdateResponse createVideoAcceptUpdateResponse) {
                if (statusCode == HttpURLConnection.HTTP_OK) { // success
                    if (createVideoAcceptUpdateResponse.result.code == 0) { // success
                        requestAcceptUpdateSuccess(createVideoAcceptUpdateResponse);
                    } else {
                        requestAcceptUpdateFailed(statusCode, createVideoAcceptUpdateResponse.result.code);
                    }
                } else {
                    requestAcceptUpdateFailed(statusCode, 0);
                }
            }
        });

        boolean result = http.request();
        if (result) {

        }
    }

    /**
     * The accept id, request id, status, end time and title all come from the response rather than
     * from the arguments sent.
     */
    private void requestAcceptUpdateSuccess(HttpClientVideoAcceptUpdate.VideoAcceptUpdateResponse createVideoAcceptUpdateResponse) {
        if (mMapDataListener != null) {
            mMapDataListener.onReceivedVideoAcceptUpdateComplete(createVideoAcceptUpdateResponse.id, createVideoAcceptUpdateResponse.video_accept_request_id, createVideoAcceptUpdateResponse.video_accept_status, createVideoAcceptUpdateResponse.video_accept_request_end_time, createVideoAcceptUpdateResponse.title);
        }
    }

    private void requestAcceptUpdateFailed(int statusCode, int code) {
        if (mMapDataListener != null) {
            mMapDataListener.onError();
        }
    }
}
