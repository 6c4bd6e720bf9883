/*
 * Makes a VideoItem usable as a map cluster item, adding a marker id and an order index and
 * deriving its position from the inherited coordinates.
 */
package com.valsavik.pyxis.heimdall_release.map;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

public class VideoMarkerItem extends VideoItem implements ClusterItem {
    private String mMarkerId;
    private int mOrderIndex;
    private LatLng mPosition;

    public void setMarkerId(String id) {
        mMarkerId = id;
    }

    public String getMarkerId() {
        return mMarkerId;
    }

    public void setOrderIndex(int index) {
        mOrderIndex = index;
    }

    public int getOrderIndex() {
        return mOrderIndex;
    }

    @Override
    public LatLng getPosition() {

        // The position is built on the first call and cached, so later coordinate changes do not
        // move the marker.
        if (mPosition == null)
            mPosition = new LatLng(mVideoLatitude, mVideoLongitude);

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
