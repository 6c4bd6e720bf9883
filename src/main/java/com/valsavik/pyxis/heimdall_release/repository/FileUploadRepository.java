/*
 * Gathers everything about one video file to be uploaded: ids, text, location, timing, storage
 * path, tag, type, visibility and size, and can be written with Java serialization. Each setter
 * stores its argument as given and each getter returns it, with no validation or derived values,
 * so a caller fills the fields it needs before handing the object on, and unset numbers read as 0.
 */
package com.valsavik.pyxis.heimdall_release.repository;

import java.io.Serializable;

// 동영상 업로드를 위한 Repository
public class FileUploadRepository implements Serializable
{
    private int mUploadId;
    private int mUid;
    private String mTitle;
    private String mAddress;
    private String mDescription;
    /**
     * mBucketPath and mFilePath are separate fields; setting one does not change the other.
     */
    private String mBucketPath;
    /**
     * Coordinates are doubles here, unlike the string coordinates in ExternalUploadRepository, so
     * a caller moving values between the two must parse or format them.
     */
    private double mLatitude;
    private double mLongitude;
    private String mOrientation;
    /**
     * Shooting time and play time are plain ints with no unit fixed by this class, so callers must
     * agree on one.
     */
    private int mShootingTime;
    private int mAcceptId;
    private int mPlayTime;
    private String mFilePath;
    private String mPlace;
    private String mTag;
    private String mUploadVideoType;
    /**
     * An int code with no range check; any value is kept as is, and an unset field reads as 0.
     */
    private int mOpenStatus;
    /**
     * An int, so it holds at most 2,147,483,647; a byte count above that cannot be represented.
     */
    private int mFileSize;

    public void setUploadId(int uploadId)
    {
        mUploadId = uploadId;
    }

    public void setUid(int uid)
    {
        mUid = uid;
    }

    public void setTitle(String title)
    {
        mTitle = title;
    }

    public void setAddress(String address)
    {
        mAddress = address;
    }

    public void setDescription(String description)
    {
        mDescription = description;
    }

    public void setBucketPath(String bucketPath)
    {
        mBucketPath = bucketPath;
    }

    public void setLatitude(double latitude)
    {
        mLatitude = latitude;
    }

    public void setLongitude(double longitude)
    {
        mLongitude = longitude;
    }

    public void setOrientation(String orientation) {
        mOrientation = orientation;
    }

    public void setPlayTime(int playTime) {
        mPlayTime = playTime;
    }

    public void setShootingTime(int shootingTime)
    {
        mShootingTime = shootingTime;
    }

    public void setAcceptId(int acceptId)
    {
        mAcceptId = acceptId;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    public void setPlace(String place) { mPlace = place; }

    public void setTag(String tag) { mTag = tag; }

    public void setUploadVideoType(String uploadVideoType)
    {
        mUploadVideoType = uploadVideoType;
    }

    public void setOpenStatus(int openStatus) { mOpenStatus = openStatus; }

    public void setFileSize(int fileSize) { mFileSize = fileSize; }

    public int getUploadId()
    {
        return mUploadId;
    }

    public int getUid()
    {
        return mUid;
    }

    public String getTitle()
    {
        return mTitle;
    }

    public String getAddress()
    {
        return mAddress;
    }

    public String getDescription()
    {
        return mDescription;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public String getBucketPath() {
        return mBucketPath;
    }

    public String getOrientation()
    {
        return mOrientation;
    }

    public int getShootingTime() {
        return mShootingTime;
    }

    public int getAcceptId()
    {
        return mAcceptId;
    }

    public int getPlayTime()
    {
        return mPlayTime;
    }

    public String getFilePath()
    {
        return mFilePath;
    }

    public String getPlace() { return mPlace; }

    public String getTag() { return mTag; }

    public String getUploadVideoType()
    {
        return mUploadVideoType;
    }

    public int getOpenStatus() { return mOpenStatus; }

    public int getFileSize() { return mFileSize; }
}
