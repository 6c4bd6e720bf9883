/*
 * Callback interface that WatchUtil calls back into: video details, an external app package with
 * its URL, a page of timeline items with the next index, completion of info, favorite and like
 * requests, and errors.
 */
package com.valsavik.pyxis.heimdall_release.watch;

import java.util.ArrayList;

/**
 * Callbacks for WatchUtil. onError receives the code given to sendError, which is 404 in
 * WatchUtil.
 */
public interface WatchListener {

    /**
     * All seventeen parameters are Strings passed by position, so swapping two arguments still
     * compiles. Callers must keep this exact order.
     */
    void onShowInternalVideo(String videoTitle, String location,
                             String viewCount, String recommendCount, String favoriteCount,
                             String desc, String shootingTime, String recommendStatus,
                             String recommendNid, String bookmarkStatus, String bookmarkNid,
                             String nid, String url, String uploader, String requester, String videoOrientation, String videoShareLinkUrl);

    void onShowExternalVideo(String packageName, String url);

    /**
     * The list is handed over together with the index that comes after it.
     */
    void onTimeLineDisplay(ArrayList<WatchHistoryTimelineItem> items, int nextIndex);

    void onRequestVideoInfoComplete();

    void onCreateFavoritesVideoComplete();

    void onToggleFavoritesVideoComplete();

    void onCreateLikeVideoComplete();

    void onToggleLikeVideoComplete();

    void onError(int errorCode);
}
