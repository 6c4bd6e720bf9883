// Stand-in for Google Play services location (not served; needs the Play services host):
// receives fixes from FusedLocationApi.requestLocationUpdates.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
