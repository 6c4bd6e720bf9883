/*
 * Holds one video search result: the server fields that SearchManager copies in one by one, plus a
 * thumbnail Bitmap that SearchVideoAdapter stores once its download finishes. The empty
 * constructor is used when building an item field by field; the other copies an existing item.
 * Coordinates are stored as primitive doubles behind boxed Double setters and getters.
 */
package com.valsavik.pyxis.heimdall_release.search;

import android.graphics.Bitmap;

public class SearchVideoItem {

    private int id;
    private String title;
    private String snippet;
    private String videoDescription;
    private String videoThumbUrl;
    private String videoUploadType;
    private String videoUploadTag;
    private String videoUploaderName;
    private String videoUploaderProfileImageUrl;
    private int videoViewCount;
    /**
     * SearchVideoAdapter reads this as seconds since the epoch, because it subtracts it from the
     * current time in milliseconds divided by 1000.
     */
    private int videoShootingTime;
    private double videoLatitude;
    private double videoLongitude;
    /**
     * Not filled from the server; it stays null until a thumbnail download stores it, and the
     * adapter binds it even while it is null.
     */
    private Bitmap videoThumbnail;

    /**
     * Copies another item's server fields; the thumbnail is not copied, so the new item shows no
     * image until one is set.
     */
    public SearchVideoItem(SearchVideoItem item) {
        id = item.getId();
        title = item.getVideoTitle();
        videoDescription = item.getVideoDescription();
        videoThumbUrl = item.getVideoThumbUrl();
        videoUploadType = item.getVideoUploadType();
        videoUploadTag = item.getVideoUploadTag();
        videoUploaderName = item.getVideoUploaderName();
        videoUploaderProfileImageUrl = item.getVideoUploaderProfileImageUrl();
        videoViewCount = item.getVideoViewCount();
        videoShootingTime = item.getVideoShootingTime();
        videoLatitude = item.getVideoLatitude();
        videoLongitude = item.getVideoLongitude();
    }

    public SearchVideoItem () {}

    public void setId(int id) {
        this.id = id;
    }

    public void setVideoTitle(String title) {
        this.title = title;
    }

    public void setVideoDescription(String video_description) {
        videoDescription = video_description;
    }

    public void setVideoThumbUrl(String video_thumb_url) {
        videoThumbUrl = video_thumb_url;
    }

    public void setVideoUploadType(String video_upload_type) {
        videoUploadType = video_upload_type;
    }

    public void setVideoUploadTag(String video_upload_tag) {
        videoUploadTag = video_upload_tag;
    }

    public void setVideoUploaderName(String video_uplodaer_name) {
        videoUploaderName = video_uplodaer_name;
    }

    public void setVideoUploaderProfileImageUrl(String video_uploader_profile_image_url) {
        videoUploaderProfileImageUrl = video_uploader_profile_image_url;
    }

    public void setVideoViewCount(int video_view_count) {
        videoViewCount = video_view_count;
    }

    public void setVideoShootingTime(int video_shooting_time) {
        videoShootingTime = video_shooting_time;
    }

    /**
     * The Double argument is unboxed into the primitive field, so passing a null Double throws
     * NullPointerException; SearchManager passes a primitive that is boxed on the way in.
     */
    public void setVideoLatitude(Double video_latitude) {
        videoLatitude = video_latitude;
    }

    public void setVideoLongitude(Double video_longitude) {
        videoLongitude = video_longitude;
    }

    public void setVideoThumbnail(Bitmap video_thumbnail) { videoThumbnail = video_thumbnail; }

    public int getId() {
        return id;
    }

    public String getVideoTitle() {
        return title;
    }

    public String getVideoDescription() {
        return videoDescription;
    }

    public String getVideoThumbUrl() { return videoThumbUrl; }

    public String getVideoUploadType() {
        return videoUploadType;
    }

    public String getVideoUploadTag() {
        return videoUploadTag;
    }

    public String getVideoUploaderName() { return videoUploaderName; }

    public String getVideoUploaderProfileImageUrl() {
        return videoUploaderProfileImageUrl;
    }

    public int getVideoViewCount() { return videoViewCount; }

    public int getVideoShootingTime() { return videoShootingTime; }

    /**
     * Boxes the stored primitive, so the result is never null and is 0.0 if no setter ran.
     */
    public Double getVideoLatitude() { return videoLatitude; }

    public Double getVideoLongitude() {
        return videoLongitude;
    }

    public Bitmap getVideoThumbnail() {
        return videoThumbnail;
    }

}
