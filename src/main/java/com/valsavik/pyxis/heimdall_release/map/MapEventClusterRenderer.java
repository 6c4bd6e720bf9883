/*
 * Renders every event item as its own marker, never as a grouped cluster, with an icon drawn from
 * an inflated layout. Each marker is added to the map hidden; once it exists, its icon and anchor
 * are replaced with a bitmap of that layout, and it is shown or kept hidden according to the
 * visibility flag. If no item is found for the marker, or no bitmap can be made, the marker stays
 * hidden. The owning manager sets the flag, which only affects markers drawn after it changes.
 */
package com.valsavik.pyxis.heimdall_release.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import com.valsavik.pyxis.heimdall_release.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.Set;

public class MapEventClusterRenderer extends DefaultClusterRenderer<EventMarkerItem> {

    private Context mContext;
    private ClusterManager<EventMarkerItem> mClusterManager;
    private LayoutInflater mInflater;
    /**
     * Visibility applied to each marker once its custom icon is set; starts true.
     */
    private boolean mVisible;
    private com.google.maps.android.ui.IconGenerator mClusterIconGenerator;

    public MapEventClusterRenderer(Context context, GoogleMap googleMap,
                                     ClusterManager<EventMarkerItem> clusterManager) {
        super(context, googleMap, clusterManager);

        mContext = context;
        mClusterManager = clusterManager;
        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mClusterIconGenerator = new com.google.maps.android.ui.IconGenerator(mContext);

        mVisible = true;
    }

    @Override
    protected boolean shouldRenderAsCluster(Cluster<EventMarkerItem> cluster) {
        // Returning false for every cluster means items never merge, so each item gets its own
        // marker at any zoom level.
        return false;
    }

    @Override
    protected void onBeforeClusterItemRendered(EventMarkerItem item,
                                               MarkerOptions markerOptions) {
        //adding default marker first, hidden until the custom icon is set.
        super.onBeforeClusterItemRendered(item, markerOptions);
        // Keeps the default pin off screen until drawMarker swaps in the custom icon.
        markerOptions.visible(false);

    }

    @Override
    protected void onClusterItemRendered(EventMarkerItem clusterItem, Marker marker) {
        //this is where the marker has already be added to the map.
        //this is where we can do the trick for custom marker.

        //draw our own marker now to replace default marker bubble.
        super.onClusterItemRendered(clusterItem, marker);

        // Only now does the marker exist on the map, so it can be mapped back to its item and
        // restyled.
        drawMarker(marker);
    }

    @Override
    public void onClustersChanged(Set<? extends Cluster<EventMarkerItem>> clusters) {
        super.onClustersChanged(clusters);
    }

    private void drawMarker(Marker marker) {

        if ( marker != null) {
            // A null item makes setMarkerBitmapFromView return false, leaving the marker hidden.
            EventMarkerItem item = getClusterItem(marker);
            if ( setMarkerBitmapFromView(item)) {
                marker.setVisible(mVisible);
            }
        }
    }

    private boolean setMarkerBitmapFromView(EventMarkerItem item) {

        boolean result = false;

        if ( item != null ) {
            // Anchors are fractions of the icon size; for example 0.5 and 1.0 place the icon's
            // bottom centre on the item's position.
            float anchorX = (float) item.getEventAnchorX();
            float anchorY = (float) item.getEventAnchorY();

            // A fresh view is inflated for each marker, with no parent, so its size comes only
            // from the layout itself.
            View customMarkerView = mInflater.inflate(R.layout.view_map_request_marker, null);

            Bitmap iconBitmap = getBitmapFromView(customMarkerView);

            if (!(iconBitmap == null || customMarkerView == null)) {
                // Looks up the marker for this item again; it is the same marker passed to
                // drawMarker.
                Marker marker = getMarker(item);
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(iconBitmap));
                marker.setAnchor(anchorX, anchorY);
                result = true;
            }
        }

        return result;
    }

    private Bitmap getBitmapFromView(View view) {
        Bitmap returnedBitmap = null;

        if (view == null)
            return returnedBitmap;

        //Define a bitmap with the same size as the view
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Laying the view out at its measured size is needed before draw, otherwise it would draw
        // with zero bounds.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        // The bitmap takes the measured size, so the layout must have a nonzero intrinsic width
        // and height or createBitmap throws.
        returnedBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(),
                Bitmap.Config.ARGB_8888);
        //Bind a canvas to it
        Canvas canvas = new Canvas(returnedBitmap);
        //Get the view's background
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null)
            //has background drawable, then draw it on the canvas
            bgDrawable.draw(canvas);
        //Draw the view on the canvas
        view.draw(canvas);
        //Return the bitmap
        return returnedBitmap;
    }

    /**
     * Has no body, so the manager's calls before clustering and clearing change nothing here.
     */
    public void clear() {

    }

    /**
     * Only read in drawMarker, so it affects markers drawn after this call; the manager toggles
     * existing markers itself.
     */
    public void setVisible(boolean visible) {
        mVisible = visible;
    }

}
