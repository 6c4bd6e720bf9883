// Stand-in for the Google Maps Android API (not served; needs Play services): a marker on a
// GoogleMap, made by GoogleMap.addMarker.
package com.google.android.gms.maps.model;

/**
 * Copies the options' fields when the marker is made, placing a marker made without a position at
 * (0, 0); remove() only hands the marker to its Owner.
 */
public final class Marker {
    /** Takes a removed marker off its map. */
    public interface Owner {
        void onMarkerRemoved(Marker marker);
    }

    private final String mId;
    private final Owner mOwner;
    private LatLng mPosition;
    private BitmapDescriptor mIcon;
    private float mAnchorU;
    private float mAnchorV;
    private String mTitle;
    private String mSnippet;
    private boolean mVisible;

    public Marker(String id, MarkerOptions options, Owner owner) {
        mId = id;
        mOwner = owner;
        mPosition = options.getPosition() != null ? options.getPosition() : new LatLng(0, 0);
        mIcon = options.getIcon();
        mAnchorU = options.getAnchorU();
        mAnchorV = options.getAnchorV();
        mTitle = options.getTitle();
        mSnippet = options.getSnippet();
        mVisible = options.isVisible();
    }

    public String getId() {
        return mId;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setPosition(LatLng position) {
        mPosition = position;
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }

    public void setIcon(BitmapDescriptor icon) {
        mIcon = icon;
    }

    public float getAnchorU() {
        return mAnchorU;
    }

    public float getAnchorV() {
        return mAnchorV;
    }

    public void setAnchor(float u, float v) {
        mAnchorU = u;
        mAnchorV = v;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSnippet() {
        return mSnippet;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    public void remove() {
        mOwner.onMarkerRemoved(this);
    }
}
