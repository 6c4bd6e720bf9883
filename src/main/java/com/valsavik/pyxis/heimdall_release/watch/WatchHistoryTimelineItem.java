/*
 * Holds the display data for one entry of the watch-history timeline: identifiers, title, a
 * preformatted shooting-time string, thumbnail URL and platform, plus a bitmap slot and download
 * and retry state for its thumbnail. WatchUtil builds one of these per recent video, with platform
 * "heimdall", retry count 0 and a time string already produced by convertShootingTime, and hands
 * the list to its listener.
 */
package com.valsavik.pyxis.heimdall_release.watch;

import android.graphics.Bitmap;

public class WatchHistoryTimelineItem {

    private String mVideoNid;
    private String mVideoTitle;
    /**
     * Holds display text in the form "yyyy.MM.dd  hh:mm am", not the raw seconds value the server
     * sends.
     */
    private String mShootingTime;
    private String mVideoThumbURL;
    private String mVideoPlatform;
    /**
     * Null until a caller sets it; WatchUtil sets only the thumbnail URL, never the bitmap.
     */
    private Bitmap mVideoThumbnail;
    private boolean mDownloading;
    private int mRetryCount;

    public void setVideoNid(String videoNid) {
        mVideoNid = videoNid;
    }
    public String getVideoNid() {
        return mVideoNid;
    }

    public void setVideoTitle(String videoTitle) {
        mVideoTitle = videoTitle;
    }
    public String getVideoTitle() {
        return mVideoTitle;
    }

    public void setVideoShootingTime(String videoTime) {
        mShootingTime = videoTime;
    }
    public String getVideoShootingTime() {
        return mShootingTime;
    }

    public void setVideoThumbURL(String videoThumbURL) {
        mVideoThumbURL = videoThumbURL;
    }
    public String getVideoThumbURL() {
        return mVideoThumbURL;
    }

    public void setVideoPlatform(String videoPlatform) {
        mVideoPlatform = videoPlatform;
    }
    public String getVideoPlatform() {
        return mVideoPlatform;
    }

    public void setVideoThumbnail(Bitmap videoThumbnail) {
        mVideoThumbnail = videoThumbnail;
    }
    public Bitmap getVideoThumbnail() {
        return mVideoThumbnail;
    }

    public void setDownloading(boolean downloading) {
        mDownloading = downloading;
    }
    public boolean getDownloading() {
        return mDownloading;
    }

    public void setRetryCount(int retryCount) {
        mRetryCount = retryCount;
    }
    public int getRetryCount() {
        return mRetryCount;
    }
}
