/*
 * Wraps a map-utils ClusterManager for event marker items, installing the custom renderer and
 * forwarding cluster taps to an optional callback. Callers add items, then call cluster() to
 * render them; clear() drops all items. setVisible updates both the renderer's flag for markers
 * drawn later and every marker already drawn. The getMarker and visibility methods cast the
 * renderer back, relying on the constructor having installed it.
 */
package com.valsavik.pyxis.heimdall_release.map;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;

import java.util.Collection;

public class MapEventClusterManager {

    private Context mContext;
    private GoogleMap mGoogleMap;
    private ClusterManager<EventMarkerItem> mClusterManager;
    private EventMarkerClusterClickCallback mClickListener;

    public interface EventMarkerClusterClickCallback {
        void onEventClusterClick(Cluster<EventMarkerItem> cluster);
    }

    public MapEventClusterManager(Context context, GoogleMap map, EventMarkerClusterClickCallback listener) {
        mContext = context;
        mGoogleMap = map;
        mClusterManager = new ClusterManager<EventMarkerItem>(mContext, mGoogleMap);
        // The renderer must be installed here, before any item is added or clustered, because
        // later methods cast getRenderer() to this type.
        mClusterManager.setRenderer(new MapEventClusterRenderer(mContext, mGoogleMap, mClusterManager));
        mClickListener = listener;

        initClusterEvent();
    }

    private void initClusterEvent() {
        mClusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<EventMarkerItem>() {
            @Override
            public boolean onClusterClick(Cluster<EventMarkerItem> cluster) {
                // The listener may be null, in which case taps are simply ignored here.
                if (mClickListener != null) {
                    mClickListener.onEventClusterClick(cluster);
                }
                // Returning false leaves the tap unconsumed.
                return false;
            }
        });
    }

    public void addItem(EventMarkerItem item) {
        mClusterManager.addItem(item);
    }

    public void cluster() {
        ((MapEventClusterRenderer)mClusterManager.getRenderer()).clear();
        mClusterManager.cluster();
    }

    public void clear() {
        ((MapEventClusterRenderer)mClusterManager.getRenderer()).clear();
        mClusterManager.clearItems();
    }

    /**
     * The constructor never registers this manager as a map listener, so the caller must forward
     * marker taps from the map through here.
     */
    public void onMarkerClick(Marker marker) {
        mClusterManager.onMarkerClick(marker);
    }

    public Marker getMarker(Cluster<EventMarkerItem> cluster) {
        return ((MapEventClusterRenderer)mClusterManager.getRenderer()).getMarker(cluster);
    }

    public Marker getMarker(EventMarkerItem item) {
        return ((MapEventClusterRenderer)mClusterManager.getRenderer()).getMarker(item);
    }

    public void setVisible(boolean visible) {
        MapEventClusterRenderer renderer = (MapEventClusterRenderer)mClusterManager.getRenderer();
        // Sets the flag the renderer applies to markers it draws from now on.
        renderer.setVisible(visible);
        // Markers already on the map are not touched by the flag, so each one in the item marker
        // collection is toggled directly.
        Collection<Marker> clusters = mClusterManager.getMarkerCollection().getMarkers();
        for(Marker m : clusters) {
            m.setVisible(visible);
        }
    }
}
