/*
 * Holds the data for one video entry in a profile upload list: ids, text fields, upload status, a
 * thumbnail given either as a URL or as an in-memory Bitmap, coordinates and category, plus a flag
 * for whether the entry is expanded. Every member is a plain setter or getter over a private field
 * with no checks, so unset ints and doubles read as 0 and unset strings and the Bitmap read as
 * null.
 */
package com.valsavik.pyxis.heimdall_release.profile;

import android.graphics.Bitmap;

public class ProfileVideoUploadItem {
    /**
     * Starts false, so a new item reads as collapsed until setExpandableStatus(true) is called.
     */
    private boolean mExpandableStatus = false;
    private int mVideoId;
    private int mVideoUploadId;
    private String mVideoTitle;
    private String mVideoDescription;
    private String mUploadStatus;
    private String mVideoThumbUrl;
    private String mVideoType;
    /**
     * Holds the Bitmap reference that was passed in, so the decoded image stays in memory for as
     * long as this item is reachable.
     */
    private Bitmap mVideoThumbImage;
    /**
     * Latitude and longitude default to 0.0, which cannot be told apart from a real coordinate at
     * that value.
     */
    private double mVideoLatitude;
    private double mVideoLongitude;
    private String mVideoCategory;

    public void setExpandableStatus(boolean expandableStatus)
    {
        mExpandableStatus = expandableStatus;
    }

    public boolean getExpandableStatus()
    {
        return mExpandableStatus;
    }

    public void setVideoId(int videoId)
    {
        mVideoId = videoId;
    }
    public int getVideoId()
    {
        return mVideoId;
    }

    /**
     * Stores into mVideoUploadId despite the parameter name videoId; it does not touch mVideoId.
     */
    public void setVideoUploadId(int videoId)
    {
        mVideoUploadId = videoId;
    }
    public int getVideoUploadId()
    {
        return mVideoUploadId;
    }

    public void setVideoTitle(String title)
    {
        mVideoTitle = title;
    }
    public String getVideoTitle()
    {
        return mVideoTitle;
    }

    public void setVideoDescription(String description)
    {
        mVideoDescription = description;
    }
    public String getVideoDescription()
    {
        return mVideoDescription;
    }

    public void setUploadStatus(String status)
    {
        mUploadStatus = status;
    }
    public String getUploadStatus()
    {
        return mUploadStatus;
    }

    public void setVideoThumbUrl(String url)
    {
        mVideoThumbUrl = url;
    }
    public String getVideoThumbUrl()
    {
        return mVideoThumbUrl;
    }

    public void setVideoType(String videoType)
    {
        mVideoType = videoType;
    }
    public String getVideoType()
    {
        return mVideoType;
    }

    public void setVideoThumbImage(Bitmap thumbImage)
    {
        mVideoThumbImage = thumbImage;
    }
    public Bitmap getVideoThumbImage()
    {
        return mVideoThumbImage;
    }

    public void setVideoLatitude(double videoLatitude)
    {
        mVideoLatitude = videoLatitude;
    }
    public double getVideoLatitude()
    {
        return mVideoLatitude;
    }

    public void setVideoLongitude(double videoLongitude)
    {
        mVideoLongitude = videoLongitude;
    }
    public double getVideoLongitude()
    {
        return mVideoLongitude;
    }

    public void setVideoCategory(String videoCategory)
    {
        mVideoCategory = videoCategory;
    }
    public String getVideoCategory()
    {
        return mVideoCategory;
    }
}
