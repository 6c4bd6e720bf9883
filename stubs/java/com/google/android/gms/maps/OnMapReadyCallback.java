// Stand-in for the Google Maps Android API (not served; needs Play services): told when a map is
// ready for use.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
