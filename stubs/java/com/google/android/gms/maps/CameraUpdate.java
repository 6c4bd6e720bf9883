// Stand-in for the Google Maps Android API (not served; needs Play services): a change of the
// camera, computed from the current camera and the map view's size in pixels.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    interface Change {
        CameraPosition apply(CameraPosition current, int width, int height);
    }

    private final Change mChange;

    CameraUpdate(Change change) {
        mChange = change;
    }

    CameraPosition apply(CameraPosition current, int width, int height) {
        return mChange.apply(current, width, height);
    }
}
