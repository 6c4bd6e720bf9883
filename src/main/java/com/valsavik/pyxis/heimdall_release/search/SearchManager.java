/*
 * Runs a word search against the server and turns the reply into SearchVideoItem objects for a
 * registered SearchListener. searchVideoList builds a request carrying the word and starts it. The
 * response callback then copies each returned video's fields into a new item. When the HTTP status
 * is OK, the listener receives the list and its count. A non-OK status is only logged, and no
 * callback fires. videoCount is shared state that every OK response overwrites.
 */
package com.valsavik.pyxis.heimdall_release.search;

import android.content.Context;

import com.valsavik.pyxis.heimdall_release.httpComm.HttpClientSearchWordQuery;
import com.valsavik.pyxis.heimdall_release.utils.LogManager;

import java.net.HttpURLConnection;
import java.util.ArrayList;

public class SearchManager {

    private Context mContext;
    private SearchListener mListener;
    /**
     * Holds the count from the latest OK response; it is reset to 0 at the start of each one, so a
     * failed result code reports 0.
     */
    private int videoCount;

    public SearchManager(Context context) {
        /* Initialize */
        mContext = context;
    }

    public void setSearchListener(SearchListener listener) {
        /* SetListener */
        mListener = listener;
    }

    /**
     * Returns as soon as the request starts; results arrive only through the listener, which is
     * read when the response comes back, not at call time.
     */
    public void searchVideoList(String word) {
        HttpClientSearchWordQuery.SearchWordQueryRequest request = new HttpClientSearchWordQuery.SearchWordQueryRequest();
        request.word = word;

        new HttpClientSearchWordQuery(request, new HttpClientSearchWordQuery.OnProcessSearchWordQueryResponse() {
            @Override
            public void onResult(int code, HttpClientSearchWordQuery.SearchWordQueryResponse responseData) {

                // Only an HTTP 200 reaches the listener; any other status is logged and the caller
                // gets no callback at all.
                if(code == HttpURLConnection.HTTP_OK) {

                    ArrayList<SearchVideoItem> videoList = new ArrayList<>();
                    videoCount = 0;

                    // A result code of 0 marks a successful search; any other code still delivers
                    // an empty list with count 0 to the listener below.
                    if(responseData.result.code == 0) {
                        /* http response success */
                        HttpClientSearchWordQuery.VideoInfo video[] = responseData.video;
                        // The reported count both bounds the loop and is passed on as-is; a count
                        // of 3 reads video[0] through video[2].
                        videoCount = responseData.video_count;
                        for (int i = 0; i < responseData.video_count; i++) {
                            int id = video[i].id;
                            String title = video[i].title;
                            String video_description = video[i].video_description;
                            String video_thumb_url = video[i].video_thumb_url;
                            String video_upload_type = video[i].video_upload_type;
                            String video_upload_tag = video[i].video_upload_tag;
                            String video_uploader_name = video[i].video_uploader_name;
                            String video_uploader_profile_image_url = video[i].video_uploader_profile_image_url;
                            int video_view_count = video[i].video_view_count;
                            int video_shooting_time = video[i].video_shooting_time;
                            double video_latitude = video[i].video_latitude;
                            double video_longitude = video[i].video_longitude;

                            // Each server entry becomes a fresh item with no thumbnail bitmap;
                            // only the URL is stored here.
                            SearchVideoItem listItem = new SearchVideoItem();
                            listItem.setId(id);
                            listItem.setVideoTitle(title);
                            listItem.setVideoDescription(video_description);
                            listItem.setVideoThumbUrl(video_thumb_url);
                            listItem.setVideoUploadType(video_upload_type);
                            listItem.setVideoUploadTag(video_upload_tag);
                            listItem.setVideoUploaderName(video_uploader_name);
                            listItem.setVideoUploaderProfileImageUrl(video_uploader_profile_image_url);
                            listItem.setVideoViewCount(video_view_count);
                            listItem.setVideoShootingTime(video_shooting_time);
                            listItem.setVideoLatitude(video_latitude);
                            listItem.setVideoLongitude(video_longitude);
                            videoList.add(listItem);
                        }
                    } else {
                        /* http response error */
                        LogManager.error("code : "+code);
                        LogManager.error("reponseData : "+responseData.result.description);
                    }

                    // Because mListener is read here, a listener set after searchVideoList but
                    // before the reply still receives it; with none set, the result is dropped.
                    if (mListener != null) {
                        mListener.onReceivedVideoListComplete(videoList, videoCount);
                    }

                } else {
                    /* http response failed */
                    LogManager.error("code : "+code);
                }

            }
        }).request(); // http request start
    }
}
