/*
 * Wraps a maps-utils ClusterManager of RequestMarkerItem that draws through
 * MapRequestClusterRenderer and passes cluster taps to a RequestMarkerClusterClickCallback.
 * Callers add items and then call cluster() to redraw; within this class, cluster taps are
 * detected only for marker clicks handed to onMarkerClick. The renderer is cleared before each
 * re-cluster and in clear(), and several methods cast it back to MapRequestClusterRenderer, so the
 * renderer set in the constructor must stay in place.
 */
package com.valsavik.pyxis.heimdall_release.map;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;

import java.util.Collection;

public class MapRequestClusterManager
{
    private RequestMarkerClusterClickCallback mClickListener;
    private Context mContext;
    private GoogleMap mGoogleMap;
    private ClusterManager<RequestMarkerItem> mClusterManager;

    public interface RequestMarkerClusterClickCallback {
        void onRequestClusterClick(Cluster<RequestMarkerItem> clickedCluster);
    }

    public MapRequestClusterManager(Context context, GoogleMap googleMap, RequestMarkerClusterClickCallback cb) {
        mContext = context;
        mGoogleMap = googleMap;

        mClusterManager = new ClusterManager<>(mContext, mGoogleMap);
        // Set before the click listener is attached, since every later renderer access casts to
        // this type.
        mClusterManager.setRenderer(new MapRequestClusterRenderer(mContext, mGoogleMap, mClusterManager));

        mClickListener = cb;

        initClusterEvent();
    }

    private void initClusterEvent() {
        // Forward cluster clicks to the callback
        mClusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<RequestMarkerItem>() {
            @Override
            public boolean onClusterClick(final Cluster<RequestMarkerItem> cluster)
            {
                if (mClickListener != null) {
                    mClickListener.onRequestClusterClick(cluster);
                }
                // Returning false leaves the click unconsumed, so default marker handling can
                // still follow the callback.
                return false;
            }
        });
    }

    public void addItem(RequestMarkerItem item) {
        // Adding new item
        mClusterManager.addItem(item);
    }

    public void cluster() {
        ((MapRequestClusterRenderer)mClusterManager.getRenderer()).clear();
        mClusterManager.cluster();
    }

    public void clear() {
        ((MapRequestClusterRenderer)mClusterManager.getRenderer()).clear();
        mClusterManager.clearItems();
    }

    public void onMarkerClick(Marker marker) {
        // The cluster manager's boolean result is discarded.
        mClusterManager.onMarkerClick(marker);
    }

    public Marker getMarker(Cluster<RequestMarkerItem> cluster) {
        return ((MapRequestClusterRenderer) mClusterManager.getRenderer()).getMarker(cluster);
    }

    public Marker getMarker(RequestMarkerItem item) {
        return ((MapRequestClusterRenderer) mClusterManager.getRenderer()).getMarker(item);
    }

    public void setVisible(boolean visible)
    {
        ((MapRequestClusterRenderer) mClusterManager.getRenderer()).setVisible(visible);
        Collection<Marker> markers = mClusterManager.getClusterMarkerCollection().getMarkers();
        for (Marker m : markers) {
            m.setVisible(visible);
        }
    }
}
