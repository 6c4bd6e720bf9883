// Stand-in for Google Play services location (not served; needs the Play services host): checks
// the device's location settings against the platform LocationManager once the client connects.
package com.google.android.gms.location;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class SettingsApi {
    SettingsApi() {
    }

    /** SUCCESS when GPS or network location is switched on, else RESOLUTION_REQUIRED. */
    public PendingResult<LocationSettingsResult> checkLocationSettings(final GoogleApiClient client, LocationSettingsRequest request) {
        final PendingResult<LocationSettingsResult> result = new PendingResult<>(LocationSettingsResult::new);
        client.runWhenConnected(new Runnable() {
            @Override
            public void run() {
                android.location.LocationManager manager = (android.location.LocationManager)
                        client.getContext().getSystemService(Context.LOCATION_SERVICE);
                boolean enabled = manager != null
                        && (manager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)
                        || manager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER));
                result.setResult(new LocationSettingsResult(new Status(enabled
                        ? LocationSettingsStatusCodes.SUCCESS : LocationSettingsStatusCodes.RESOLUTION_REQUIRED)));
            }
        });
        return result;
    }
}
