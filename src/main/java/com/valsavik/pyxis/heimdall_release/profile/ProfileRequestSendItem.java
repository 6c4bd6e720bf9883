/*
 * A mutable holder for one request the user sent: its id, text fields, location, integer time
 * values, a remaining-time string, separate upload and accept counts, and a list of attached video
 * items. Most scalar fields are public as well as having setters and getters, so either path
 * changes the same value. The video list is created with the object and is only ever appended to
 * through addRequestVideoUpload.
 */
package com.valsavik.pyxis.heimdall_release.profile;

import java.util.ArrayList;

public class ProfileRequestSendItem {
    /**
     * Expanded/collapsed flag for the item's view, false until changed.
     */
    private boolean mExpandableStatus = false;

    /**
     * Stored as given. No method here derives it from the time fields.
     */
    private String mRemainTime;

    public int mRequestId;
    /**
     * Ints default to 0 and doubles to 0.0 when never set, since there is no constructor.
     */
    public int mRequestTimeOffset;
    public double mRequestLatitude;
    public double mRequestLongitude;
    public int mRequestStartTime;
    public int mRequestEndTime;
    /**
     * The counts are set independently of the video list. Nothing ties mRequestUploadCount to
     * mRequestVideoUpload.size(), so the two can differ.
     */
    public int mRequestUploadCount;
    public int mRequestAcceptCount;

    private String mRequestTitle;
    private String mRequestDescription;
    private int mRequestDirection;
    public String mRequestTag;
    public String mRequestPlace;
    public String mRequestAddress;
    public String mRequesterName;

    /**
     * Created once and never reassigned, so it is never null, only possibly empty.
     */
    private ArrayList<ProfileRequestVideoItem> mRequestVideoUpload = new ArrayList<>();

    public void setExpandableStatus(boolean status) {
        mExpandableStatus = status;
    }

    public boolean getExpandableStatus() {
        return mExpandableStatus;
    }

    public void setRequestTimeOffset(int timeOffset) { mRequestTimeOffset = timeOffset; }

    public int getRequestTimeOffset() { return mRequestTimeOffset; }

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

    public void setRequestUploadCount(int count) {
        mRequestUploadCount = count;
    }

    public void setRequestAcceptCount(int count) {
        mRequestAcceptCount = count;
    }

    /**
     * Appends without checking, so duplicates and null entries are kept in insertion order.
     */
    public void addRequestVideoUpload(ProfileRequestVideoItem item) {
        mRequestVideoUpload.add(item);
    }

    public int getRequestId() {
        return mRequestId;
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

    public int getRequestUploadCount() {
        return mRequestUploadCount;
    }

    public int getRequestAcceptCount() {
        return mRequestAcceptCount;
    }

    /**
     * Returns the internal list itself, so a caller that adds or removes entries changes this
     * item's contents.
     */
    public ArrayList<ProfileRequestVideoItem> getRequestVideoUpload() { return mRequestVideoUpload; }

}
