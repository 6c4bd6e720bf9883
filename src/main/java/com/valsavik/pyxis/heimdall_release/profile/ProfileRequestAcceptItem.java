/*
 * A mutable holder for one accepted request: ids for the accept, its upload and the request,
 * title, description, direction, tag, place, address, requester name, coordinates, integer time
 * values, a remaining-time string and the requester picture. Most fields are public as well as
 * having setters and getters, so direct field writes and setter calls change the same storage.
 * There is no constructor, so ints start at 0, doubles at 0.0 and Strings and the Bitmap at null
 * until set.
 */
package com.valsavik.pyxis.heimdall_release.profile;

import android.graphics.Bitmap;

public class ProfileRequestAcceptItem {
    /**
     * Expanded/collapsed flag for the item's view, false until setExpandableStatus changes it.
     */
    private boolean mExpandableStatus = false;

    /**
     * Stored as given by setRemainTime. Nothing here computes it from the start, end or offset
     * values.
     */
    private String mRemainTime;

    /**
     * These ints are public and have setters too. Code that writes them directly skips the
     * setters, which here do nothing beyond assignment.
     */
    public int mAcceptId;
    public int mAcceptUploadId;
    public int mRequestId;
    /**
     * The offset, start and end times are plain ints with no unit or range check, and no method
     * here combines them.
     */
    public int mRequestTimeOffset;
    public int mRequestStartTime;
    public int mRequestEndTime;

    private String mRequestTitle;
    private String mRequestDescription;
    /**
     * Direction is private and readable only through getRequestDirection.
     */
    private int mRequestDirection;
    public String mRequestTag;
    public String mRequestPlace;
    public String mRequestAddress;
    public String mRequesterName;
    public double mRequestLatitude;
    public double mRequestLongitude;

    /**
     * The explicit null matches the default. The URL and the Bitmap are set separately, so a URL
     * can be present while the Bitmap is still null.
     */
    private String mRequesterProfileImageUrl = null;
    private Bitmap mRequesterProfileImage = null;

    public void setExpandableStatus(boolean status) {
        mExpandableStatus = status;
    }

    public boolean getExpandableStatus() {
        return mExpandableStatus;
    }

    /**
     * Stores its argument in mAcceptId even though the parameter is named requestId. The request
     * id has its own setter.
     */
    public void setAcceptId(int requestId) {
        mAcceptId = requestId;
    }

    public void setAcceptUploadId(int acceptUploadId) {
        mAcceptUploadId = acceptUploadId;
    }

    public void setRequestId(int requestId) {
        mRequestId = requestId;
    }

    public void setRequestTitle(String requestTitle) {
        mRequestTitle = requestTitle;
    }

    public void setRequestDescription(String requestDescription) {
        mRequestDescription = requestDescription;
    }

    public void setRequestDirection(int requestDirection) {
        mRequestDirection = requestDirection;
    }

    /**
     * Only the time offset has a compact single-line setter and getter. They behave like the
     * others.
     */
    public void setRequestTimeOffset(int timeOffset) { mRequestTimeOffset = timeOffset; }

    public int getRequestTimeOffset() { return mRequestTimeOffset; }

    public void setRemainTime(String remainTime) {
        mRemainTime = remainTime;
    }

    public void setRequestTag(String requestTag) {
        mRequestTag = requestTag;
    }

    public void setRequestLatitude(double requestLatitude) {
        mRequestLatitude = requestLatitude;
    }

    public void setRequestLongitude(double requestLongitude) {
        mRequestLongitude = requestLongitude;
    }

    public void setRequestPlace(String requestPlace) {
        mRequestPlace = requestPlace;
    }

    public void setRequestAddress(String requestAddress) {
        mRequestAddress = requestAddress;
    }

    public void setRequesterName(String requesterName) {
        mRequesterName = requesterName;
    }

    public void setRequestStartTime(int requestStartTime) {
        mRequestStartTime = requestStartTime;
    }

    public void setRequestEndTime(int requestEndTime) {
        mRequestEndTime = requestEndTime;
    }

    public void setRequesterProfileImageUrl(String url) {
        mRequesterProfileImageUrl = url;
    }

    public void setRequesterProfileImage(Bitmap image) {
        mRequesterProfileImage = image;
    }

    public int getRequestId() {
        return mRequestId;
    }

    public int getAcceptId() {
        return mAcceptId;
    }

    public int getAcceptUploadId() {
        return mAcceptUploadId;
    }

    public String getRequestTitle() {
        return mRequestTitle;
    }

    public String getRequestDescription() {
        return mRequestDescription;
    }

    public int getRequestDirection() {
        return mRequestDirection;
    }

    public String getRemainTime() {
        return mRemainTime;
    }

    public String getRequestTag() {
        return mRequestTag;
    }

    public double getRequestLatitude() {
        return mRequestLatitude;
    }

    public double getRequestLongitude() {
        return mRequestLongitude;
    }

    public String getRequestPlace() {
        return mRequestPlace;
    }

    public String getRequestAddress() {
        return mRequestAddress;
    }

    public String getRequesterName() {
        return mRequesterName;
    }

    public int getRequestStartTime() {
        return mRequestStartTime;
    }

    public int getRequestEndTime() {
        return mRequestEndTime;
    }

    public String getRequesterProfileImageUrl() {
        return mRequesterProfileImageUrl;
    }

    /**
     * Returns null until setRequesterProfileImage is called.
     */
    public Bitmap getRequesterProfileImage() {
        return mRequesterProfileImage;
    }

}
