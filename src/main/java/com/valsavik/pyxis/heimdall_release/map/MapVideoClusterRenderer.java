/*
 * Draws each map cluster as a thumbnail marker. Every item group is rendered as a cluster, even
 * one holding a single video: first it gets a hidden placeholder icon, then a thumbnail icon once
 * the images are loaded. onClusterRendered stamps each item with its marker id and order index,
 * and queues missing thumbnails into an HttpClientGetImage downloader. onReceived stores each
 * arriving bitmap on its item and calls drawCluster, which redraws only when every needed
 * thumbnail is present, through setMarkerBitmapFromView and getBitmapFromView. Downloaders stay in
 * a list that onPause, onResume and clear act on.
 */
package com.valsavik.pyxis.heimdall_release.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsavik.pyxis.heimdall_release.R;
import com.valsavik.pyxis.heimdall_release.httpComm.HttpClientGetImage;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

/**
 * @Brief : Custom renderer (thumbnail marker drawing)
 */
public class MapVideoClusterRenderer extends DefaultClusterRenderer<VideoMarkerItem> implements HttpClientGetImage.OnImageDownloadListener {
    private Context mContext;
    private ClusterManager<VideoMarkerItem> mClusterManager;
    private LayoutInflater mInflater;

    private IconGenerator mClusterIconGenerator;
    /**
     * Visibility given to a marker when its thumbnail icon is finished; until then, markers stay
     * hidden.
     */
    private boolean mVisible;
    /**
     * Holds one downloader per cluster render that needed thumbnails. Entries are removed only by
     * clear(), so onPause and onResume reach every downloader added since the last clear.
     */
    private ArrayList<HttpClientGetImage> mImageClusterDownloaderList;

    public MapVideoClusterRenderer(Context context, GoogleMap googleMap, ClusterManager<VideoMarkerItem> clusterManager) {
        super(context, googleMap, clusterManager);
        mContext = context;
        mClusterManager = clusterManager;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mClusterIconGenerator = new IconGenerator(mContext);
        mImageClusterDownloaderList = new ArrayList<>();
        mVisible = true;
    }

    /**
     * Always true, so single items also go through the cluster path below and get thumbnail icons
     * and cluster click events.
     */
    @Override
    protected boolean shouldRenderAsCluster(Cluster<VideoMarkerItem> cluster) {
        return true;
    }

    @Override
    protected void onBeforeClusterRendered(Cluster<VideoMarkerItem> cluster, MarkerOptions markerOptions) {
        super.onBeforeClusterRendered(cluster, markerOptions);
        getMarker(cluster);

        // Sets a placeholder icon without any thumbnail: the solo layout for one item, the multi
        // layout for larger clusters. A size of 0 keeps the default icon.
        if (cluster.getSize() == 1) {
            View view = mInflater.inflate(R.layout.view_map_video_solo_marker, null);
            Bitmap bitmap = getBitmapFromView(view);
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
        } else if (cluster.getSize() > 1) {
            View view = mInflater.inflate(R.layout.view_map_video_multi_marker, null);
            Bitmap bitmap = getBitmapFromView(view);
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
        }

        // Hidden until drawCluster swaps in the thumbnail icon, so the empty placeholder is not
        // shown.
        markerOptions.visible(false);
    }

    @Override
    protected void onClusterRendered(Cluster<VideoMarkerItem> cluster, Marker marker) {
        super.onClusterRendered(cluster, marker);
        cluster.getSize();
        int k = 0;
        boolean bExistsAllThumb = true;
        // Stored on each item so onReceived can find this marker again through getMarker(String)
        // after an asynchronous download.
        String markerId = marker.getId();
        HttpClientGetImage imageClusterDownloader = new HttpClientGetImage(MapVideoClusterRenderer.this);

        // Video thumb image loader
        for (VideoMarkerItem item : cluster.getItems()) {
            item.setMarkerId(markerId);
            // The position in this cluster's item iteration. drawCluster and
            // setMarkerBitmapFromView use it to pick which thumbnails count.
            item.setOrderIndex(k);
            // Queue a download if the video thumb image is not ready
            if ((k < 2 || cluster.getSize() <= 3) && item.getVideoThumbImage() == null) {
                imageClusterDownloader.addImage(item, item.getVideoThumbUrl());
                bExistsAllThumb = false;
            }
            k++;
        }

        // If nothing needed downloading, the icon is drawn now. Otherwise the downloader is kept
        // for pause, resume and clear and then started, and drawing happens later in onReceived.
        if (bExistsAllThumb == true) {
            drawCluster(markerId);
        } else {
            mImageClusterDownloaderList.add(imageClusterDownloader);
            imageClusterDownloader.request();
        }
    }

    @Override
    public void onClustersChanged(Set<? extends Cluster<VideoMarkerItem>> clusters) {
        super.onClustersChanged(clusters);
    }

    /**
     * Redraws the marker with the given id once every needed thumbnail is loaded. If that id is no
     * longer among the cluster markers, for example after re-clustering, nothing is drawn.
     */
    private void drawCluster(String markerId) {
        Marker marker = getMarker(markerId);
        if (marker == null) {
            return;
        }

        Cluster<VideoMarkerItem> cluster = getCluster(marker);
        int clusterSize = cluster.getSize();
        boolean bExistsAllThumb = true;
        int k = 0;

        // Counts loaded thumbnails among the needed items and stops at the first missing one. For
        // size ≤ 3 the needed items are those with an index below the size; for larger clusters
        // they are indices 0 and 1, and the loop exits once both are found. For example, size 4
        // with index 1 not loaded sets bExistsAllThumb to false, and the marker stays hidden until
        // onReceived calls this again.
        for (VideoMarkerItem item : cluster.getItems()) {
            if (clusterSize <= 3) {
                if (item.getOrderIndex() >= clusterSize) {
                    continue;
                }
                if (item.getVideoThumbImage() != null) {
                    k++;
                } else {
                    bExistsAllThumb = false;
                    break;
                }
            } else {
                if(item.getOrderIndex() < 2) {
                    if(item.getVideoThumbImage() != null) {
                        k++;
                    } else {
                        bExistsAllThumb = false;
                        break;
                    }
                }
                if(k >= 2) {
                    break;
                }
            }
        }

        if(bExistsAllThumb == true) {
            // Shown only after the thumbnail icon is set, using the latest setVisible value.
            if(setMarkerBitmapFromView(clusterSize, cluster)) {
                marker.setVisible(mVisible);
            }
        }
    }

    /**
     * Builds the icon from the first item that has a thumbnail and an index within the limit: the
     * solo layout for one item, the multi layout with a count otherwise. The anchor is set so the
     * icon's bottom edge sits on the position. Returns false only for a non-positive size or a
     * null cluster.
     */
    private boolean setMarkerBitmapFromView(int size, Cluster<VideoMarkerItem> markerCluster) {
        View view = null;
        float anchorX = 0.39F;
        float anchorY = 0.98F;
        // The highest order index considered is size - 1, capped to 1 above 3 items; for example,
        // size 3 gives 2 and size 7 gives 1.
        int OrderIndex = size - 1;

        if (size <= 0 || markerCluster == null) {
            return false;
        }

        if (size > 3) {
            OrderIndex = 1;
        }

        for (VideoMarkerItem item : markerCluster.getItems()) {
            if (item.getOrderIndex() > OrderIndex) {
                continue;
            }
            if (size == 1) {
                if (item.getVideoThumbImage() != null) {
                    view = drawOneClusterToView(item.getVideoThumbImage());
                    break;
                }
            } else {
                // Multi-item icons use a different horizontal anchor than the solo icon.
                anchorX = 0.26F;
                if (item.getVideoThumbImage() != null) {
                    // Only one thumbnail reaches the icon: the loop stops at the first item with a
                    // bitmap, and drawMoreClusterToView fills only index 0.
                    view = drawMoreClusterToView(view, item.getOrderIndex(), item.getVideoThumbImage(), size);
                    break;
                }
            }
        }

        Bitmap bitmap = getBitmapFromView(view);
        Marker marker = getMarker(markerCluster);
        marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
        marker.setAnchor(anchorX, anchorY);
        return true;
    }

    private View drawOneClusterToView(Bitmap bitmap) {
        View view = mInflater.inflate(R.layout.view_map_video_solo_marker, null);
        ImageView thumb = view.findViewById(R.id.map_solo_marker_first_thumbnail);
        if (bitmap != null) {
            thumb.setImageBitmap(bitmap);
        }
        return view;
    }

    /**
     * Fills slot 0 or 1 of the twin layout, inflating it when no view is passed so successive
     * calls can fill one view. Any other index returns the view unchanged.
     */
    private View drawTwoClusterToView(View view, int orderIndex, Bitmap bitmap) {
        if (view == null) {
            view = mInflater.inflate(R.layout.view_map_video_twin_marker, null);
        }

        ImageView thumb;
        if (orderIndex == 0) {
            thumb = view.findViewById(R.id.map_twin_marker_first_thumbnail);
        } else if (orderIndex == 1) {
            thumb = view.findViewById(R.id.map_twin_marker_second_thumbnail);
        } else {
            return view;
        }

        if (bitmap != null) {
            thumb.setImageBitmap(bitmap);
        }

        return view;
    }

    /**
     * Works like the twin case but with three slots. An index outside 0–2 returns the view as
     * passed, which is null if none was given.
     */
    private View drawThreeClusterToView(View view, int orderIndex, Bitmap bitmap) {
        ImageView thumb;
        View originalView = view;

        if (view == null) {
            view = mInflater.inflate(R.layout.view_map_video_trio_marker, null);
        }

        if (orderIndex == 0) {
            thumb = view.findViewById(R.id.map_trio_marker_first_thumbnail);
        } else if (orderIndex == 1) {
            thumb = view.findViewById(R.id.map_trio_marker_second_thumbnail);
        } else if (orderIndex == 2) {
            thumb = view.findViewById(R.id.map_trio_marker_third_thumbnail);
        } else {
            return originalView;
        }

        if (bitmap != null) {
            thumb.setImageBitmap(bitmap);
        }

        return view;
    }

    /**
     * Fills only index 0, with the thumbnail and a count of the other items; for example, 5 items
     * show "+4". Any other index returns the view as passed, which may be null.
     */
    private View drawMoreClusterToView(View view, int orderIndex, Bitmap bitmap, int clusterSize) {
        ImageView thumb;
        TextView clusterSizeTextView;
        View originalView = view;

        if (view == null) {
            view = mInflater.inflate(R.layout.view_map_video_multi_marker, null);
        }

        if (orderIndex == 0) {
            thumb = view.findViewById(R.id.map_multi_marker_first_thumbnail);
            clusterSizeTextView = view.findViewById(R.id.map_multi_marker_cluster_size);
            clusterSizeTextView.setText("+" + (clusterSize - 1));
        } else {
            return originalView;
        }

        if (bitmap != null) {
            thumb.setImageBitmap(bitmap);
        }

        return view;
    }

    /**
     * Renders a detached view to a bitmap. Measuring with the UNSPECIFIED constant (size 0,
     * unspecified mode) lets the view take its content size, and layout places it at the origin.
     * The background and then the view are drawn onto an ARGB_8888 canvas of that size. Returns
     * null for a null view.
     */
    private Bitmap getBitmapFromView(View view) {
        Bitmap returnedBitmap = null;

        if (view == null) {
            return returnedBitmap;
        }

        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();

        returnedBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable drawable = view.getBackground();

        if (drawable != null) {
            drawable.draw(canvas);
        }

        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Linear search of the cluster marker collection by marker id. Returns null for a null id or
     * when no marker with that id is left.
     */
    private Marker getMarker(String clusterId) {
        if (clusterId != null) {
            Collection markerCollection = mClusterManager.getClusterMarkerCollection().getMarkers();
            Iterator<Marker> iterator = markerCollection.iterator();

            while (iterator.hasNext()) {
                Marker marker = iterator.next();
                if (marker.getId().equals(clusterId)) {
                    return marker;
                }
            }
        }
        return null;
    }

    /**
     * Only stored here; it takes effect the next time drawCluster finishes an icon.
     */
    public void setVisible(boolean bVisible) {
        mVisible = bVisible;
    }

    /**
     * Cancels every downloader and forgets them, so onPause and onResume no longer reach them.
     */
    public void clear() {
        for (HttpClientGetImage item : mImageClusterDownloaderList) {
            item.cancel();
        }
        mImageClusterDownloaderList.clear();
    }

    public void onPause() {
        for (HttpClientGetImage item : mImageClusterDownloaderList) {
            item.paused();
        }
    }

    public void onResume() {
        for (HttpClientGetImage item : mImageClusterDownloaderList) {
            item.resume();
        }
    }

    /**
     * Download callback, where obj is the item that was passed to addImage. Storing the bitmap on
     * the item lets later renders of a cluster containing it skip that download. The redraw goes
     * through the item's current marker id, which a later onClusterRendered may have changed to a
     * new marker.
     */
    @Override
    public void onReceived(Object obj, Bitmap bitmap) {
        if (obj != null && bitmap != null) {
            VideoMarkerItem item = (VideoMarkerItem) obj;
            item.setVideoThumbImage(bitmap);
            drawCluster(item.getMarkerId());
        }
    }
}
