/*
 * Holds one request's data: id, title, description, direction, tag, map coordinates, place,
 * address, requester name with profile image URL and bitmap, and start, end and offset times. The
 * fields are protected, so subclasses such as RequestMarkerItem read the coordinates directly.
 * Every setter only stores its argument and every getter only returns its field.
 */
package com.valsavik.pyxis.heimdall_release.map;

import android.graphics.Bitmap;

public class RequestItem {
    protected int mRequestId;
    protected String mRequestTitle;
    protected String mRequestDescription;
    protected int mRequestDirection;
    protected String mRequestTag;
    /**
     * An item whose coordinates are never set sits at 0, 0; these explicit initializers match
     * Java's default.
     */
    protected double mRequestLatitude = 0;
    protected double mRequestLongitude = 0;
    protected String mRequestPlace;
    protected String mRequestAddress;
    protected String mRequesterName;
    protected String mRequesterProfileImageUrl;
    /**
     * The bitmap is stored separately from its URL and nothing here loads it, so it stays null
     * until setRequesterProfileImage is called.
     */
    protected Bitmap mRequesterProfileImage;
    protected int mRequestStartTime;
    protected int mRequestEndTime;
    protected int mRequestTimeOffset;

    //Set////////////////////////////////////////////////////////////////////////////////////////////
    public void setRequestId(int id) { mRequestId = id; }
    public void setRequestTitle(String title) { mRequestTitle = title; }
    public void setRequestDescription(String description) { mRequestDescription = description; }
    public void setRequestDirection(int direction) { mRequestDirection = direction; }
    public void setRequestTag(String tag) { mRequestTag = tag; }
    public void setRequestLatitude(double latitude) { mRequestLatitude = latitude; }
    public void setRequestLongitude(double longitude) { mRequestLongitude = longitude; }
    public void setRequestPlace(String place) { mRequestPlace = place; }
    public void setRequestAddress(String address) { mRequestAddress = address; }
    public void setRequesterName(String name) { mRequesterName = name; }
    public void setRequesterProfileImageUrl(String url) { mRequesterProfileImageUrl = url; }
    public void setRequesterProfileImage(Bitmap bitmap) { mRequesterProfileImage = bitmap; }
    public void setRequestStartTime(int startTime) { mRequestStartTime = startTime; }
    public void setRequestEndTime(int endTime) { mRequestEndTime = endTime; }
    public void setRequestTimeOffset(int timeOffset) { mRequestTimeOffset = timeOffset; }

    //Get////////////////////////////////////////////////////////////////////////////////////////////
    public int getRequestId() { return mRequestId; }
    public String getRequestTitle() { return mRequestTitle; }
    public String getRequestDescription() { return mRequestDescription; }
    public int getRequestDirection() { return mRequestDirection; }
    public String getRequestTag() { return mRequestTag; }
    /**
     * Latitude and longitude are returned boxed as Double from primitive fields, so they are never
     * null, and an unset value comes back as 0.0.
     */
    public Double getRequestLatitude() { return mRequestLatitude; }
    public Double getRequestLongitude() { return mRequestLongitude; }
    public String getRequestPlace() { return mRequestPlace; }
    public String getRequestAddress() { return mRequestAddress; }
    public String getRequesterName() { return mRequesterName; }
    public String getRequesterProfileImageUrl() { return mRequesterProfileImageUrl; }
    public Bitmap getRequesterProfileImage() { return mRequesterProfileImage; }
    public int getRequestStartTime() { return mRequestStartTime; }
    public int getRequestEndTime() { return mRequestEndTime; }
    public int getRequestTimeOffset() { return mRequestTimeOffset; }
}
