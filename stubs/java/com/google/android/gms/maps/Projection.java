// Stand-in for the Google Maps Android API (not served; needs Play services): turns screen pixels
// into places and back for one camera and view size, by Web-Mercator arithmetic on a world
// 256 px wide at zoom 0 (doubling with each zoom level).
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private static final double MAX_LATITUDE = 85.05112878;
    private final int mWidth;
    private final int mHeight;
    private final double mWorld;
    private final double mCenterX;
    private final double mCenterY;

    Projection(CameraPosition camera, int width, int height) {
        mWidth = width;
        mHeight = height;
        // Only the camera's target and zoom are used, so tilt and bearing are ignored, unlike the
        // Maps API, whose projection follows a tilted or rotated camera.
        mWorld = 256.0 * Math.pow(2.0, camera.zoom);
        mCenterX = worldX(camera.target.longitude);
        mCenterY = worldY(camera.target.latitude);
    }

    private double worldX(double longitude) {
        return (longitude + 180.0) / 360.0 * mWorld;
    }

    private double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * mWorld;
    }

    private LatLng at(double x, double y) {
        double worldY = Math.max(0, Math.min(mWorld, mCenterY + y - mHeight / 2.0));
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * worldY / mWorld))));
        return new LatLng(latitude, (mCenterX + x - mWidth / 2.0) / mWorld * 360.0 - 180.0);
    }

    public Point toScreenLocation(LatLng location) {
        double dx = worldX(location.longitude) - mCenterX;
        if (dx < -mWorld / 2) dx += mWorld;
        else if (dx >= mWorld / 2) dx -= mWorld;
        double dy = worldY(location.latitude) - mCenterY;
        return new Point((int) Math.round(mWidth / 2.0 + dx), (int) Math.round(mHeight / 2.0 + dy));
    }

    public LatLng fromScreenLocation(Point point) {
        return at(point.x, point.y);
    }

    public VisibleRegion getVisibleRegion() {
        LatLng farLeft = at(0, 0);
        LatLng farRight = at(mWidth, 0);
        LatLng nearLeft = at(0, mHeight);
        LatLng nearRight = at(mWidth, mHeight);
        LatLngBounds bounds = mWidth >= mWorld
                ? new LatLngBounds(new LatLng(nearLeft.latitude, -180.0), new LatLng(farRight.latitude, 179.9999999))
                : new LatLngBounds(nearLeft, farRight);
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, bounds);
    }
}
