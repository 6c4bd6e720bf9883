/*
 * Makes a RequestItem usable as a map cluster item by deriving its position from the inherited
 * coordinates. It also adds a marker id and the same three acceptance values that
 * PositionRequestItem carries.
 */
package com.valsavik.pyxis.heimdall_release.map;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

public class RequestMarkerItem extends RequestItem implements ClusterItem {
    private String mMarkerId;
    private int mRequestAcceptId;
    private int mRequestAcceptStatus;
    private int mRequestAcceptUploadId;
    private LatLng mPosition;

    public void setMarkerId(String id) {
        mMarkerId = id;
    }

    public String getMarkerId() {
        return mMarkerId;
    }

    public void setRequestAcceptId(int id) {
        mRequestAcceptId = id;
    }

    public void setRequestAcceptStatus(int status) {
        mRequestAcceptStatus = status;
    }

    public void setRequestAcceptUploadId(int id) {
        mRequestAcceptUploadId = id;
    }

    public int getRequestAcceptId() {
        return mRequestAcceptId;
    }

    public int getRequestAcceptStatus() {
        return mRequestAcceptStatus;
    }

    public int getRequestAcceptUploadId() {
        return mRequestAcceptUploadId;
    }

    @Override
    public LatLng getPosition() {

        // The position is built on the first call and cached, so changing latitude or longitude
        // afterwards does not move it; set the coordinates before the position is first read.
        if (mPosition == null)
            mPosition = new LatLng(mRequestLatitude, mRequestLongitude);

        return mPosition;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getSnippet() {
        return null;
    }
}
