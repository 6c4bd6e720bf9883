/*
 * Holds one video entry for the profile request list: text fields, location, counts and two
 * bitmaps. The bitmaps start null and are filled in by the adapter's image download callbacks
 * after the entry is listed. Accessors are plain field reads and writes, with no checks.
 */
package com.valsavik.pyxis.heimdall_release.profile;

import android.graphics.Bitmap;

public class ProfileRequestVideoItem {

    private int id; // video id
    private String snippet;

    private String videoTitle;
    private String videoDescription; // Custom video Description

    private String videoThumbUrl;
    /**
     * Null until the thumbnail download completes. The adapter also stores null when that download
     * yields no image, and then shows a default picture.
     */
    private Bitmap videoThumbnail;

    private String videoUploadType;
    /**
     * One string that may name several categories. The adapter lights a category chip when the
     * chip's name occurs anywhere in this text.
     */
    private String videoUploadTag;

    /**
     * Stored as primitives, so they read 0.0 until set and the boxed getters never return null.
     */
    private double videoLatitude;
    private double videoLongitude;

    private String videoUploaderName;
    private String videoUploaderProfileImageUrl;
    /**
     * Null until the uploader picture downloads. The adapter's callback never writes null here.
     */
    private Bitmap videoUploaderProfileImage;

    private int videoViewCount;
    /**
     * Subtracted from the adapter's epoch-seconds clock to build the relative time label.
     */
    private int videoShootingTime;

    public void setId(int id) {
        this.id = id;
    }

    public void setVideoTitle(String title) {
        this.videoTitle = title;
    }

    public void setVideoDescription(String videoDescription) {
        this.videoDescription = videoDescription;
    }

    public void setVideoThumbUrl(String videoThumbUrl) {
        this.videoThumbUrl = videoThumbUrl;
    }

    public void setVideoThumbnail(Bitmap videoThumbnail) {
        this.videoThumbnail = videoThumbnail;
    }

    public void setVideoUploadType(String videoUploadType) {
        this.videoUploadType = videoUploadType;
    }

    public void setVideoUploadTag(String videoUploadTag) {
        this.videoUploadTag = videoUploadTag;
    }

    public void setVideoUploaderName(String videoUploaderName) {
        this.videoUploaderName = videoUploaderName;
    }

    public void setVideoUploaderProfileImageUrl(String videoUploaderProfileImageUrl) {
        this.videoUploaderProfileImageUrl = videoUploaderProfileImageUrl;
    }

    public void setVideoUploaderProfileImage(Bitmap videoUploaderProfileImage) {
        this.videoUploaderProfileImage = videoUploaderProfileImage;
    }

    public void setVideoViewCount(int videoViewCount) {
        this.videoViewCount = videoViewCount;
    }

    public void setVideoShootingTime(int videoShootingTime) {
        this.videoShootingTime = videoShootingTime;
    }

    /**
     * Unboxes the Double into the primitive field, so passing null throws NullPointerException;
     * the same holds for setVideoLongitude.
     */
    public void setVideoLatitude(Double videoLatitude) { this.videoLatitude = videoLatitude; }

    public void setVideoLongitude(Double videoLongitude) { this.videoLongitude = videoLongitude; }

    public int getId() {
        return id;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public String getVideoDescription() {
        return videoDescription;
    }

    public String getVideoThumbUrl() {
        return videoThumbUrl;
    }

    public Bitmap getVideoThumbnail() {
        return videoThumbnail;
    }

    public String getVideoUploadType() {
        return videoUploadType;
    }

    public String getVideoUploadTag() {
        return videoUploadTag;
    }

    public String getVideoUploaderName() {
        return videoUploaderName;
    }

    public String getVideoUploaderProfileImageUrl() {
        return videoUploaderProfileImageUrl;
    }

    public Bitmap getVideoUploaderProfileImage() {
        return videoUploaderProfileImage;
    }

    public int getVideoViewCount() {
        return videoViewCount;
    }

    public int getVideoShootingTime() {
        return videoShootingTime;
    }

    public Double getVideoLatitude() {
        return videoLatitude;
    }

    public Double getVideoLongitude() {
        return videoLongitude;
    }
}
