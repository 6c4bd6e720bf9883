/*
 * Adapts an EventItem to the clustering library's ClusterItem, adding a marker id and exposing the
 * event's coordinates as a LatLng.
 */
package com.valsavik.pyxis.heimdall_release.map;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

public class EventMarkerItem extends EventItem implements ClusterItem {

    private String mMarkerId;

    private LatLng mPosition;


    public void setMarkerId(String markerId){
        mMarkerId = markerId;
    }
    public String getMarkerId(){
        return mMarkerId;
    }


    @Override
    public LatLng getPosition() {
        // The LatLng is built on the first call and reused afterwards, so the coordinates must be
        // set before getPosition is first called.
        if(mPosition == null)
            mPosition = new LatLng(mEventLatitude, mEventLongitude);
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
