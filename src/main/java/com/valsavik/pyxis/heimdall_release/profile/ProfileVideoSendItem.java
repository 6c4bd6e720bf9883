/*
 * Holds the data for one video entry shown on a profile: text fields, image URLs next to their
 * loaded Bitmaps, a location and an expand flag. Every member is a plain getter or setter with no
 * validation, loading or conversion.
 */
package com.valsavik.pyxis.heimdall_release.profile;

import android.graphics.Bitmap;

public class ProfileVideoSendItem {

    /**
     * A new item starts collapsed, and only setExpandableStatus(true) changes that.
     */
    private boolean mExpandableStatus = false;

    /**
     * Stays 0 until setVideoId is called.
     */
    private int mVideoId;
    private String mVideoTitle;
    private String mVideoDescription;
    private String mRequesterName;
    /**
     * The URL and the Bitmap are stored separately, and setting one never fills in the other, so
     * the image stays null until a caller decodes it and passes it in.
     */
    private String mVideoThumbUrl;
    private Bitmap mVideoThumbImage;
    /**
     * Paired with mRequesterProfileImage in the same way as the thumbnail URL and Bitmap.
     */
    private String mRequesterProfileImageUrl;
    private Bitmap mRequesterProfileImage;
    private String mVideoType;
    /**
     * Latitude and longitude default to 0.0, so an item whose location was never set looks the
     * same as one at 0,0.
     */
    private double mVideoLatitude;
    private double mVideoLongitude;
    private String mVideoCategory;

    public ProfileVideoSendItem(){
        mExpandableStatus = false;
    }

    public void setExpandableStatus(boolean expandableStatus){
        mExpandableStatus = expandableStatus;
    }

    public boolean getExpandableStatus(){
        return mExpandableStatus;
    }

    public void setVideoId(int videoId){
        mVideoId = videoId;
    }

    public int getVideoId(){
        return mVideoId;
    }

    public void setVideoTitle(String videoTitle){
        mVideoTitle = videoTitle;
    }

    public String getVideoTitle(){
        return mVideoTitle;
    }

    public void setVideoDescription(String videoDes){
        mVideoDescription = videoDes;
    }

    public String getVideoDescription(){
        return mVideoDescription;
    }

    /**
     * The argument is stored as given as the requester name, with no lookup from an identifier.
     */
    public void setRequesterName(String requesterID){
        mRequesterName = requesterID;
    }

    public String getRequesterName(){
        return mRequesterName;
    }

    public void setVideoThumbUrl(String videoThumbUrl){
        mVideoThumbUrl = videoThumbUrl;
    }

    public String getVideoThumbUrl(){
        return mVideoThumbUrl;
    }

    public void setVideoThumbImage(Bitmap videoThumbImg){
        mVideoThumbImage = videoThumbImg;
    }

    /**
     * Returns the stored Bitmap object itself, so a caller that recycles it changes what this item
     * holds.
     */
    public Bitmap getVideoThumbImage(){
        return mVideoThumbImage;
    }

    public void setRequesterProfileImageUrl(String requesterProfileImageUrl){
        mRequesterProfileImageUrl = requesterProfileImageUrl;
    }

    public String getRequesterProfileImageUrl(){
        return mRequesterProfileImageUrl;
    }

    public void setRequesterProfileImage(Bitmap requesterProfileImage){
        mRequesterProfileImage = requesterProfileImage;
    }

    public Bitmap getRequesterProfileImage(){
        return mRequesterProfileImage;
    }

    public void setVideoType(String videoType){
        mVideoType = videoType;
    }

    public String getVideoType(){
        return mVideoType;
    }

    public void setVideoLatitude(double videoLatitude){
        mVideoLatitude = videoLatitude;
    }

    public double getVideoLatitude(){
        return mVideoLatitude;
    }

    public void setVideoLongitude(double videoLongitude){
        mVideoLongitude = videoLongitude;
    }

    public double getVideoLongitude(){
        return mVideoLongitude;
    }

    public void setVideoCategory(String videoCategory){
        mVideoCategory = videoCategory;
    }

    public String getVideoCategory(){
        return mVideoCategory;
    }
}
