/*
 * Draws each request-marker cluster on the map as a single custom icon made from an inflated
 * layout, instead of the default numbered cluster bubble. Because shouldRenderAsCluster returns
 * true for every cluster passed to it, all groups go through the cluster callbacks. Each cluster
 * marker is created hidden. After it is added, drawCluster rasterizes the layout into a bitmap,
 * sets it as the icon with a bottom anchor, and only then shows the marker according to the flag
 * set by setVisible.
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
import com.google.maps.android.ui.IconGenerator;

import java.util.Set;

public class MapRequestClusterRenderer extends DefaultClusterRenderer<RequestMarkerItem>
{
    // UI
    private Context             mContext;
    private LayoutInflater      mInflater;

    private ClusterManager<RequestMarkerItem> mClusterManager;

    private IconGenerator       mClusterIconGenerator;
    /**
     * Read only in drawCluster. It applies to markers drawn after setVisible is called; markers
     * already on the map keep their visibility.
     */
    private boolean             mVisible;

    public MapRequestClusterRenderer(Context context, GoogleMap map, ClusterManager<RequestMarkerItem> clusterManager)
    {
        super(context, map, clusterManager);

        this.mContext = context;
        this.mClusterManager = clusterManager;
        this.mInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mClusterIconGenerator = new IconGenerator(this.mContext);
        this.mVisible = true;
    }

    @Override
    protected boolean shouldRenderAsCluster(Cluster<RequestMarkerItem> cluster) {
        return true;
    }

    @Override
    protected void onBeforeClusterRendered(Cluster<RequestMarkerItem> cluster, MarkerOptions markerOptions)
    {
        super.onBeforeClusterRendered(cluster, markerOptions);
        // The marker starts hidden so the default cluster icon is never shown; drawCluster makes
        // it visible only after the custom bitmap has been applied.
        markerOptions.visible(false);

    }

    @Override
    protected  void onClusterRendered(Cluster<RequestMarkerItem> cluster,  final Marker marker)
    {
        super.onClusterRendered(cluster, marker);

        this.drawCluster(marker);
    }

    @Override
    public void onClustersChanged(Set<? extends Cluster<RequestMarkerItem>> clusters)
    {
        super.onClustersChanged(clusters);
    }

    private void drawCluster(final Marker marker)
    {
        if(marker == null)
        {
            return;
        }

        // Maps the rendered marker back to its cluster. A null result is handled in
        // setMarkerBitmapFromView, which then reports failure.
        Cluster<RequestMarkerItem> cluster = getCluster(marker);

        // If no bitmap could be built, the marker stays hidden as it was created.
        if(setMarkerBitmapFromView(cluster))
        {
            marker.setVisible(this.mVisible);
        }
    }

    private boolean setMarkerBitmapFromView(Cluster<RequestMarkerItem> cluster)
    {
        boolean retValue = false;

        if(cluster == null)
        {
            return false;
        }

        // Anchor fractions of the icon size: 0.37 of the width from the left, and 1.0 puts the
        // icon's bottom edge on the cluster position.
        final float MARKER_POSITION_X = 0.37f;
        final float MARKER_POSITION_Y = 1.0f;

        View customMarkerView = this.mInflater.inflate(R.layout.view_map_request_marker, null);

        Bitmap returnedBitmap = this.getBitmapFromView(customMarkerView);

        if (returnedBitmap != null && customMarkerView != null)
        {
            // This looks up the same marker again through the cluster, so the icon is applied to
            // the marker the library tracks for this cluster.
            Marker bitmapMarker = this.getMarker(cluster);
            bitmapMarker.setIcon(BitmapDescriptorFactory.fromBitmap(returnedBitmap));
            bitmapMarker.setAnchor(MARKER_POSITION_X, MARKER_POSITION_Y);

            retValue = true;
        }

        return retValue;
    }

    private Bitmap getBitmapFromView(View view)
    {
        if(view == null)
        {
            return null;
        }

        // The inflated view has no parent, so it is measured unconstrained to get its natural size
        // and laid out at that size. Without this step the width and height would be 0, and
        // createBitmap would throw on a 0-size bitmap.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();

        Bitmap returnedBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(),Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable drawable = view.getBackground();
        if (drawable != null)
            drawable.draw(canvas);
        view.draw(canvas);

        return returnedBitmap;
    }

    public void setVisible(boolean flag)    {   this.mVisible = flag;    }
    public void clear(){}

}
