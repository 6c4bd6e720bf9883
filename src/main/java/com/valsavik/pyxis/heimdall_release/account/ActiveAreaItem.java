/*
 * Holds one active area's location data and display flags, filled through setters and read by
 * ActiveAreaAdapter. Coordinates are kept as strings and never parsed here. The adapter shows the
 * admin and local area, reports the view type from getItemViewType, and uses the delete flag both
 * to show the delete icon and to allow delete taps.
 */
package com.valsavik.pyxis.heimdall_release.account;

public class ActiveAreaItem {
    private String mLatitude;
    private String mLongitude;
    private String mAdminArea;
    private String mLocalArea;
    private String mId;
    private int mIndex;
    /**
     * Left unset it stays 0, so items without a set type all share one view type.
     */
    private int mViewType;
    private boolean mAvailable;
    /**
     * False by default, which hides the delete icon and makes the adapter ignore delete taps for
     * this item.
     */
    private boolean mDeleteEnable;

    public void setLatitude(String latitude) {
        mLatitude = latitude;
    }
    public String getLatitude() {
        return mLatitude;
    }
    public void setLongitude(String longitude) {
        mLongitude = longitude;
    }
    public String getLongitude() {
        return mLongitude;
    }
    public void setAdminArea(String adminArea) {
        mAdminArea = adminArea;
    }
    public String getAdminArea() {
        return mAdminArea;
    }
    public void setLocalArea(String localArea) {
        mLocalArea = localArea;
    }
    public String getLocalArea() {
        return mLocalArea;
    }
    public void setIndex(int index) {
        mIndex = index;
    }
    public int getIndex() {
        return mIndex;
    }
    public void setId(String id) {
        mId = id;
    }
    public String getId() {
        return mId;
    }
    public void setViewType(int viewType) {
        mViewType = viewType;
    }
    public int getViewType() {
        return mViewType;
    }
    public void setAvailable(boolean available) {
        mAvailable = available;
    }
    public boolean getAvailable() {
        return mAvailable;
    }
    public void setDeleteEnable(boolean deleteEnable) {
        mDeleteEnable = deleteEnable;
    }
    public boolean getDeleteEnable() {
        return mDeleteEnable;
    }
}
