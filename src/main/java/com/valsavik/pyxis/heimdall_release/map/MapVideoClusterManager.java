/*
 * Wraps a Google Maps ClusterManager of VideoMarkerItem so the map screen deals with one object.
 * The constructor installs MapVideoClusterRenderer as the renderer and adds a cluster-click
 * listener that forwards to the caller's callback. The other methods pass items, clustering,
 * marker clicks, visibility and lifecycle calls through to the manager or renderer. Most of them
 * cast getRenderer() back to MapVideoClusterRenderer, so they depend on the renderer set in the
 * constructor staying in place. Items added with addItem appear only after cluster() runs.
 */
package com.valsavik.pyxis.heimdall_release.map;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;

import java.util.Collection;
import java.util.Iterator;

/**
 * @Brief: Wrapper of ClusterManager
 */
public class MapVideoClusterManager {
    /**
     * Receives each tapped cluster. Every group is rendered as a cluster, even one holding a
     * single item, so taps on single videos also arrive here.
     */
    public interface VideoMarkerClusterClickCallback {
        void onVideoClusterClick(Cluster<VideoMarkerItem> cluster);
    }

    private Context mContext;
    private ClusterManager<VideoMarkerItem> mClusterManager;
    private GoogleMap mGoogleMap;
    private VideoMarkerClusterClickCallback mClickListener;


    public MapVideoClusterManager(Context context, GoogleMap googleMap, VideoMarkerClusterClickCallback videoMarkerClusterClickCallback) {
        mContext = context;
        mGoogleMap = googleMap;
        // Set before any item is added or clustered, so every marker comes from the thumbnail
        // renderer; the later casts of getRenderer() rely on this.
        mClusterManager = new ClusterManager<>(mContext, mGoogleMap);
        mClusterManager.setRenderer(new MapVideoClusterRenderer(mContext, mGoogleMap, mClusterManager));

        mClickListener = videoMarkerClusterClickCallback;
        initClusterEvent();
    }

    private void initClusterEvent() {
        // clusterclick listener forwarding
        mClusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<VideoMarkerItem>() {
            @Override
            public boolean onClusterClick(Cluster<VideoMarkerItem> cluster) {
                if (mClickListener != null) {
                    mClickListener.onVideoClusterClick(cluster);
                }
                // Returning false reports the click as not consumed. The null check allows a null
                // callback to be passed to the constructor.
                return false;
            }
        });
    }

    public void addItem(VideoMarkerItem videoMarkerItem) {
        mClusterManager.addItem(videoMarkerItem);
    }

    public void cluster() {
        mClusterManager.cluster();
    }

    /**
     * Cancels the renderer's pending thumbnail downloads and drops its list of them before
     * removing all items. Nothing is re-clustered here.
     */
    public void clear() {
        ((MapVideoClusterRenderer) mClusterManager.getRenderer()).clear();
        mClusterManager.clearItems();
    }

    /**
     * Map marker clicks must be routed here for the cluster-click listener to fire; the
     * consumed/not-consumed result is dropped.
     */
    public void onMarkerClick(Marker marker) {
        mClusterManager.onMarkerClick(marker);
    }

    public Marker getMarker(Cluster<VideoMarkerItem> cluster) {
        return ((MapVideoClusterRenderer) mClusterManager.getRenderer()).getMarker(cluster);
    }
    public Marker getMarker(VideoMarkerItem item) {
        return ((MapVideoClusterRenderer) mClusterManager.getRenderer()).getMarker(item);
    }
    /**
     * The renderer flag only affects icons drawn after this call, so the loop also applies the
     * value to markers already on the map. Passing true also reveals markers still waiting for
     * thumbnails, with their placeholder icons.
     */
    public void setVisible(boolean bVisible) {
        ((MapVideoClusterRenderer) mClusterManager.getRenderer()).setVisible(bVisible);
        // Cluster marker visibility
        Collection markerCollection = mClusterManager.getClusterMarkerCollection().getMarkers();
        Iterator<Marker> iterator = markerCollection.iterator();
        while (iterator.hasNext()) {
            Marker m = iterator.next();
            m.setVisible(bVisible);
        }
    }

    /**
     * Forwarded to every downloader the renderer still holds, so pending thumbnail downloads pause
     * and resume with the host screen.
     */
    public void onResume() {
        ((MapVideoClusterRenderer) mClusterManager.getRenderer()).onResume();
    }

    public void onPause() {
        ((MapVideoClusterRenderer) mClusterManager.getRenderer()).onPause();
    }
}
