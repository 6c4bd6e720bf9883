/*
 * Reports whether the platform GPS location provider is enabled, looking up the system location
 * service through the context passed to the constructor.
 */
package com.valsavik.pyxis.heimdall_release.gps;

import android.content.Context;

public class GPSManager {
    Context mContext = null;

    public GPSManager(Context context) {
        mContext = context;
    }

    public boolean checkGPSConnected() {
        android.location.LocationManager locationManager = (android.location.LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
    }
}
