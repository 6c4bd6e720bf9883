// Stand-in for the Google Maps Android API (not served; needs Play services): the map of one
// MapView. It keeps its markers, camera, style and listeners; camera changes report to the
// camera-idle listener (and an animation's callback) on the main looper; taps and long presses on
// the view reach the marker under them or the map listeners.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    /** View size used while the map view has not been laid out. */
    static final int DEFAULT_WIDTH = 1080;
    static final int DEFAULT_HEIGHT = 1920;
    /** Size, in dp, taken by a marker that has no icon (the default pin). */
    private static final int PIN_WIDTH_DP = 27;
    private static final int PIN_HEIGHT_DP = 43;

    private final View mView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Marker> mMarkers = new ArrayList<>();
    private final UiSettings mUiSettings = new UiSettings();
    private int mNextMarkerId;
    private volatile CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), 2f, 0f, 0f);
    private float mMinZoom = 2f;
    private float mMaxZoom = 21f;
    private MapStyleOptions mMapStyle;
    private boolean mMyLocationEnabled;
    private int mMoveCount;
    private CancelableCallback mPendingCallback;
    private OnMarkerClickListener mMarkerClickListener;
    private OnMapClickListener mMapClickListener;
    private OnMapLongClickListener mMapLongClickListener;
    private OnCameraIdleListener mCameraIdleListener;

    GoogleMap(View view) {
        mView = view;
    }

    private int width() {
        return mView.getWidth() > 0 ? mView.getWidth() : DEFAULT_WIDTH;
    }

    private int height() {
        return mView.getHeight() > 0 ? mView.getHeight() : DEFAULT_HEIGHT;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + mNextMarkerId++, options, new Marker.Owner() {
            @Override
            public void onMarkerRemoved(Marker removed) {
                mMarkers.remove(removed);
            }
        });
        mMarkers.add(marker);
        return marker;
    }

    /** The markers on the map, oldest first (a stand-in view of what the map draws). */
    public List<Marker> getMarkers() {
        return new ArrayList<>(mMarkers);
    }

    public void clear() {
        mMarkers.clear();
    }

    public CameraPosition getCameraPosition() {
        return mCamera;
    }

    public Projection getProjection() {
        return new Projection(mCamera, width(), height());
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public boolean setMapStyle(MapStyleOptions style) {
        mMapStyle = style;
        return true;
    }

    /** The style last set (a stand-in view of what the map draws). */
    public MapStyleOptions getMapStyle() {
        return mMapStyle;
    }

    public void setMinZoomPreference(float minZoom) {
        mMinZoom = minZoom;
        if (mMaxZoom < minZoom) mMaxZoom = minZoom;
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return mMyLocationEnabled;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mMapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mMapLongClickListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        mCameraIdleListener = listener;
    }

    public void moveCamera(CameraUpdate update) {
        changeCamera(update, null);
    }

    public void animateCamera(CameraUpdate update) {
        changeCamera(update, null);
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        changeCamera(update, callback);
    }

    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        changeCamera(update, callback);
    }

    /**
     * Sets the new camera at once; when the main looper next runs, the callback finishes and the
     * camera-idle listener hears of it. A change made before then cancels the earlier callback.
     */
    private void changeCamera(CameraUpdate update, final CancelableCallback callback) {
        CameraPosition next = update.apply(mCamera, width(), height());
        mCamera = new CameraPosition(next.target, Math.max(mMinZoom, Math.min(mMaxZoom, next.zoom)), next.tilt, next.bearing);
        CancelableCallback previous = mPendingCallback;
        mPendingCallback = callback;
        final int move = ++mMoveCount;
        if (previous != null) previous.onCancel();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (move != mMoveCount) return;
                mPendingCallback = null;
                if (callback != null) callback.onFinish();
                if (mCameraIdleListener != null) mCameraIdleListener.onCameraIdle();
            }
        });
    }

    /** The first render: the camera-idle listener hears of it unless the camera moves first. */
    void onFirstRender() {
        final int move = mMoveCount;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (move == mMoveCount && mCameraIdleListener != null) mCameraIdleListener.onCameraIdle();
            }
        });
    }

    /** A tap at view pixel (x, y): the topmost visible marker whose icon covers it, else the map. */
    void onTap(float x, float y) {
        Projection projection = getProjection();
        Context context = mView.getContext();
        float density = context.getResources().getDisplayMetrics().density;
        for (int i = mMarkers.size() - 1; i >= 0; i--) {
            Marker marker = mMarkers.get(i);
            if (!marker.isVisible()) continue;
            Bitmap icon = marker.getIcon() != null ? marker.getIcon().getBitmap(context) : null;
            float w = icon != null ? icon.getWidth() : PIN_WIDTH_DP * density;
            float h = icon != null ? icon.getHeight() : PIN_HEIGHT_DP * density;
            Point at = projection.toScreenLocation(marker.getPosition());
            float left = at.x - marker.getAnchorU() * w;
            float top = at.y - marker.getAnchorV() * h;
            if (x >= left && x <= left + w && y >= top && y <= top + h) {
                if (mMarkerClickListener == null || !mMarkerClickListener.onMarkerClick(marker)) {
                    animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
                }
                return;
            }
        }
        if (mMapClickListener != null) {
            mMapClickListener.onMapClick(projection.fromScreenLocation(new Point(Math.round(x), Math.round(y))));
        }
    }

    void onLongPress(float x, float y) {
        if (mMapLongClickListener != null) {
            mMapLongClickListener.onMapLongClick(getProjection().fromScreenLocation(new Point(Math.round(x), Math.round(y))));
        }
    }
}
