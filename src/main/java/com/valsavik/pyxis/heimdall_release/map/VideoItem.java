/*
 * Holds one video's data: id, title, description, thumbnail URL and bitmap, upload type and tag,
 * uploader name with profile image URL and bitmap, view count, shooting time and coordinates. It
 * is Serializable, and its two bitmaps are transient, so Java serialization leaves them out and
 * they come back null. MyRequestUploadVideoLineAdapter matches download results by video id, reads
 * the shooting time as seconds, and queues a thumbnail only while its bitmap is null.
 */
package com.valsavik.pyxis.heimdall_release.map;

import android.graphics.Bitmap;

import java.io.Serializable;

public class VideoItem implements Serializable {
    /**
     * The adapter's download callback finds the row to update by comparing this id; when two items
     * in a list share it, only the first receives the thumbnail.
     */
    protected int mVideoId;
    protected String mVideoTitle;
    protected String mVideoDescription;
    protected String mVideoThumbUrl;
    /**
     * Because this field is transient, a deserialized item has a null thumbnail, and the adapter
     * then downloads it again from the URL.
     */
    protected transient Bitmap mVideoThumbImage;
    protected String mVideoUploadType;
    protected String mVideoUploadTag;
    protected String mVideoUploaderName;
    protected String mVideoUploaderProfileImageUrl;
    protected transient Bitmap mVideoUploaderProfileImage;
    protected int mVideoViewCount;
    /**
     * Seconds since the epoch, as the adapter reads it: the adapter multiplies it by 1000 before
     * formatting.
     */
    protected int mVideoShootingTime;
    protected double mVideoLatitude = 0;
    protected double mVideoLongitude = 0;

    //Set////////////////////////////////////////////////////////////////////////////////////////////
    public void setVideoId(int id) {
        mVideoId = id;
    }

    public void setVideoTitle(String title) {
        mVideoTitle = title;
    }

    public void setVideoDescription(String description) {
        mVideoDescription = description;
    }

    public void setVideoThumbUrl(String thumbUrl) {
        mVideoThumbUrl = thumbUrl;
    }

    public void setVideoThumbImage(Bitmap bitmap) {
        mVideoThumbImage = bitmap;
    }

    public void setVideoUploadType(String uploadVideoType) {
        mVideoUploadType = uploadVideoType;
    }

    public void setVideoUploadTag(String uploadVideoTag) {
        mVideoUploadTag = uploadVideoTag;
    }

    public void setVideoUploaderName(String name) {
        mVideoUploaderName = name;
    }

    public void setVideoUploaderProfileImageUrl(String profileImageUrl) {
        mVideoUploaderProfileImageUrl = profileImageUrl;
    }

    public void setVideoUploaderProfileImage(Bitmap bitmap) {
        mVideoUploaderProfileImage = bitmap;
    }

    public void setVideoViewCount(int viewCount) {
        mVideoViewCount = viewCount;
    }

    public void setVideoShootingTime(int shootingTime) {
        mVideoShootingTime = shootingTime;
    }

    /**
     * The boxed Double is unboxed into the primitive field, so passing null throws
     * NullPointerException; the same holds for the longitude setter.
     */
    public void setVideoLatitude(Double latitude) {
        mVideoLatitude = latitude;
    }

    public void setVideoLongitude(Double longitude) {
        mVideoLongitude = longitude;
    }

    //Get////////////////////////////////////////////////////////////////////////////////////////////
    public int getVideoId() {
        return mVideoId;
    }

    public String getVideoTitle() {
        return mVideoTitle;
    }

    public String getVideoDescription() {
        return mVideoDescription;
    }

    public String getVideoThumbUrl() {
        return mVideoThumbUrl;
    }

    public Bitmap getVideoThumbImage() {
        return mVideoThumbImage;
    }

    public String getVideoUploadType() {
        return mVideoUploadType;
    }

    public String getVideoUploadTag() {
        return mVideoUploadTag;
    }

    public String getVideoUploaderName() {
        return mVideoUploaderName;
    }

    public String getVideoUploaderProfileImageUrl() {
        return mVideoUploaderProfileImageUrl;
    }

    public Bitmap getVideoUploaderProfileImage() {
        return mVideoUploaderProfileImage;
    }

    public int getVideoViewCount() {
        return mVideoViewCount;
    }

    public int getVideoShootingTime() {
        return mVideoShootingTime;
    }

    public Double getVideoLatitude() {
        return mVideoLatitude;
    }

    public Double getVideoLongitude() {
        return mVideoLongitude;
    }
}
