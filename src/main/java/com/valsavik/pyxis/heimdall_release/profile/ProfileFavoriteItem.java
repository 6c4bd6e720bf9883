/*
 * A mutable holder with no logic for one favourited video: its ids, title, description, type,
 * category, location, uploader name, and URL/Bitmap pairs for the thumbnail and the uploader
 * picture. Each getter returns exactly what its setter last stored.
 */
package com.valsavik.pyxis.heimdall_release.profile;

import android.graphics.Bitmap;

public class ProfileFavoriteItem {
    /**
     * Expanded/collapsed flag for the item's view. It starts false and changes only through
     * setExpandableStatus.
     */
    private boolean mExpandableStatus = false;

    /**
     * Bookmark id and video id are separate values. Nothing here links them, so each must be set
     * on its own.
     */
    private int mBookmarkId;
    private int mVideoId;
    private String mVideoTitle;
    private String mVideoDescription;
    private String mUploaderName;
    /**
     * Each image exists as a URL and as a Bitmap, and the two are set independently. A Bitmap
     * stays null until someone assigns one, so readers should fall back when it is null.
     */
    private String mVideoThumbUrl;
    private String mVideoType;
    private String mUploaderProfileImageUrl;
    private Bitmap mVideoThumbImage;
    private Bitmap mUploaderProfileImage;

    /**
     * Coordinates default to 0.0 when never set, which looks the same as a real point at 0,0.
     */
    private double mVideoLatitude;
    private double mVideoLongitude;

    private String mVideoCategory;

    /**
     * Repeats the field initializer, so a new item always starts collapsed.
     */
    public ProfileFavoriteItem() {
        mExpandableStatus = false;
    }

    public void setExpandableStatus(boolean status) {
        mExpandableStatus = status;
    }

    public boolean getExpandableStatus() {
        return mExpandableStatus;
    }

    public void setBookmarkId(int id) {
        mBookmarkId = id;
    }

    public int getBookmarkId() {
        return mBookmarkId;
    }

    public void setVideoId(int id) {
        mVideoId = id;
    }

    public int getVideoId() {
        return mVideoId;
    }

    public void setVideoTitle(String videoTitle) {
        mVideoTitle = videoTitle;
    }

    public String getVideoTitle() {
        return mVideoTitle;
    }

    public void setVideoDescription(String videoDescription) {
        mVideoDescription = videoDescription;
    }

    public String getVideoDescription() {
        return mVideoDescription;
    }

    public void setUploaderName(String name) {
        mUploaderName = name;
    }

    public String getUploaderName() {
        return mUploaderName;
    }

    public void setVideoThumbUrl(String url) {
        mVideoThumbUrl = url;
    }

    public String getVideoThumbUrl() {
        return mVideoThumbUrl;
    }

    public void setVideoType(String type) {
        mVideoType = type;
    }

    public String getVideoType() {
        return mVideoType;
    }

    public void setVideoThumbImage(Bitmap image) {
        mVideoThumbImage = image;
    }

    public Bitmap getVideoThumbImage() {
        return mVideoThumbImage;
    }

    public void setUploaderProfileImageUrl(String url) {
        mUploaderProfileImageUrl = url;
    }

    public String getUploaderProfileImageUrl() {
        return mUploaderProfileImageUrl;
    }

    public void setUploaderProfileImage(Bitmap image) {
        mUploaderProfileImage = image;
    }

    public Bitmap getUploaderProfileImage() {
        return mUploaderProfileImage;
    }

    public void setVideoLatitude(double latitude) {
        mVideoLatitude = latitude;
    }

    public double getVideoLatitude() {
        return mVideoLatitude;
    }

    public void setVideoLongitude(double longitude) {
        mVideoLongitude = longitude;
    }

    public double getVideoLongitude() {
        return mVideoLongitude;
    }

    public String getVideoCategory() {
        return mVideoCategory;
    }

    public void setVideoCategory(String category) {
        mVideoCategory = category;
    }


}
