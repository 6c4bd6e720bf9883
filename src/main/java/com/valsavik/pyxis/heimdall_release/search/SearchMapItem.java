package com.valsavik.pyxis.heimdall_release.search;

/**
 * Plain holder for one location search result; setters store values as given, with no checks.
 */
public class SearchMapItem {
    private String mLocationName;
    private String mAdminAreaName;
    private String mLocalAreaName;
    private String mPlaceID;
    /**
     * Stays 0 until setViewType is called.
     */
    private int mViewType;

    /**
     * Set location name
     *
     * @param name
     */
    public void setLocationName(String name) {
        mLocationName = name;
    }

    /**
     * Get location name
     *
     * @return mLocationName
     */
    public String getLocationName() {
        return mLocationName;
    }

    /**
     * Set administrative area
     *
     * @param area
     */
    public void setAdminArea(String area) {
        mAdminAreaName = area;
    }

    /**
     * Get administrative area
     *
     * @return mAdminAreaName
     */
    public String getAdminArea() {
        return mAdminAreaName;
    }

    /**
     * Set local area
     *
     * @param local
     */
    public void setLocalArea(String local) {
        mLocalAreaName = local;
    }

    /**
     * Get local area
     *
     * @return mLocalAreaName
     */
    public String getLocalArea() {
        return mLocalAreaName;
    }

    /**
     * Set place ID
     *
     * @param id
     */
    public void setPlaceID(String id) {
        mPlaceID = id;
    }

    /**
     * Get place ID
     *
     * @return mPlaceID
     */
    public String getPlaceID() {
        return mPlaceID;
    }

    /**
     * Set view type
     *
     * @param type
     */
    public void setViewType(int type) {
        mViewType = type;
    }

    /**
     * Get view type
     *
     * @return mViewType
     */
    public int getViewType() {
        return mViewType;
    }
}
