package com.valsavik.pyxis.heimdall_release.gps;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

/**
 * Builds the Google API client used by LocationManager: the location services API with the given
 * connection callbacks and failure listener. The client is not connected here.
 */
public class GoogleApiClientBuilder {
    public static GoogleApiClient getInstance(Context context,
                                              GoogleApiClient.ConnectionCallbacks connectionCallbacks,
                                              GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        return new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(connectionCallbacks)
                .addOnConnectionFailedListener(connectionFailedListener)
                .build();
    }
}
