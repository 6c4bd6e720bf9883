/*
 * Wraps the Google Play services fused location provider for one context and reports results to a
 * single LocationManagerListener. startLocationUpdate checks for Play services, builds the API
 * client and the request, asks the settings API whether the request can be met, and then connects.
 * The settings callback requests updates, and each fix arrives in onLocationChanged and is passed
 * on. Connection outcomes go to the listener as integer status codes. stopLocationUpdate undoes
 * the start, and getLocation reads the last fix only while the client is connected.
 */
package com.valsavik.pyxis.heimdall_release.gps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.valsavik.pyxis.heimdall_release.utils.LogManager;
import com.valsavik.pyxis.heimdall_release.utils.StaticValue;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

public class LocationManager implements
        LocationListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    private Context mContext;
    private LocationRequest mLocationRequest;
    private GoogleApiClient mGoogleApiClient;
    private String mLatitude;
    private String mLongitude;
    private Location mCurrentLocation;
    private LocationManagerListener mLocationManagerListener;

    public LocationManager(Context context, LocationManagerListener listener) {
        this.mContext = context;
        this.mLocationRequest = null;
        this.mGoogleApiClient = null;
        this.mLatitude = null;
        this.mLongitude = null;
        this.mLocationManagerListener = listener;
    }

    /**
     * Counts only ConnectionResult.SUCCESS as available. Any other result, such as services
     * needing an update, sends startLocationUpdate down its status 2 branch.
     */
    private boolean isGooglePlayServiceAvailable() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this.mContext);

        return result == ConnectionResult.SUCCESS;
    }

    /**
     * Builds the request used by both the settings check and requestLocationUpdates. Balanced
     * power priority trades precision for battery. The smallest displacement holds back a new fix
     * until the device has moved that far.
     */
    private void createLocationRequest() {
        this.mLocationRequest = new LocationRequest();

        this.mLocationRequest.setInterval(StaticValue.GPS_UPDATE_INTERVAL_TIME);
        this.mLocationRequest.setFastestInterval(StaticValue.GPS_UPDATE_FAST_INTERVAL_TIME);
        this.mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        this.mLocationRequest.setSmallestDisplacement(StaticValue.GPS_UPDATE_SMALLEST_DISPLACEMENT);
    }

    /**
     * Both fields set here must exist before locationUpdate runs, because it reads
     * mGoogleApiClient and mLocationRequest. This object is passed twice because it implements
     * both the connection and the failure callbacks.
     */
    public void createLocationSettings() {
        this.mGoogleApiClient = GoogleApiClientBuilder.getInstance(this.mContext, this, this);

        createLocationRequest();
    }

    /**
     * The order matters: createLocationSettings supplies the client and the request,
     * locationUpdate queues the settings check on that client, and only then is the client
     * connected. Without Play services nothing is built and the listener gets status 2. The client
     * then stays null, so the stop and connect methods return early.
     */
    public void startLocationUpdate() {
        if (isGooglePlayServiceAvailable()) {
            createLocationSettings();
            locationUpdate();
            startGoogleApiConnect();
        } else {
            this.mLocationManagerListener.onChangedConnectivity(2);
        }
    }

    /**
     * Uses the client built by startLocationUpdate. Without one, as when Play services are
     * missing, it does nothing.
     */
    public void stopLocationUpdate() {
        if (this.mGoogleApiClient == null) {
            return;
        }
        LocationServices.FusedLocationApi.removeLocationUpdates(this.mGoogleApiClient, this);

        stopGoogleApiConnect();
    }

    public void startGoogleApiConnect() {
        if (this.mGoogleApiClient == null) {
            return;
        }
        this.mGoogleApiClient.connect();
    }

    public void stopGoogleApiConnect() {
        if (this.mGoogleApiClient == null) {
            return;
        }
        this.mGoogleApiClient.disconnect();
    }

    /**
     * Returns null when neither fine nor coarse permission is granted, or when the client is
     * missing or not connected. Otherwise it returns the provider's last known fix, which can
     * itself be null.
     */
    public Location getLocation() {

        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            return null;
        } else if (mGoogleApiClient == null || !mGoogleApiClient.isConnected()) {
            return null;
        } else {
            return LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        }

    }

    /**
     * The callback runs later with the settings result. Updates are requested only on SUCCESS, and
     * only if fine location is granted. Coarse permission alone, which getLocation accepts, leads
     * to status 2 here. A status code that matches neither case requests no updates and sends the
     * listener nothing.
     */
    private void locationUpdate() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(this.mLocationRequest);
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {
                Status status = locationSettingsResult.getStatus();
                switch(status.getStatusCode())
                {
                    case LocationSettingsStatusCodes.SUCCESS:
                        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            // LocationManager.this is needed here because a plain this inside the
                            // anonymous callback is the ResultCallback, not the LocationListener.
                            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, LocationManager.this);
                        } else {
                            mLocationManagerListener.onChangedConnectivity(2);
                        }

                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        mLocationManagerListener.onChangedConnectivity(2);
                        break;
                }
            }
        });
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        this.mLocationManagerListener.onChangedConnectivity(0);
    }

    /**
     * A suspended connection sends nothing to the listener.
     */
    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        this.mLocationManagerListener.onChangedConnectivity(1);
    }

    /**
     * Stores the fix and forwards it. The coordinates are formatted to seven decimals, so a
     * latitude of 37.5665 is kept as 37.5665000. String.format uses the default locale, so the
     * decimal separator can be a comma.
     */
    @Override
    public void onLocationChanged(Location location) {
        LogManager.debug("#### Latitude : " + location.getLatitude());
        LogManager.debug("#### Longitude : " + location.getLongitude());

        this.mLatitude = String.format("%.7f", location.getLatitude());
        this.mLongitude = String.format("%.7f", location.getLongitude());

        this.mCurrentLocation = location;

        this.mLocationManagerListener.onGetLocation(location);
    }

    public interface LocationManagerListener {
        // status: 0 connected, 1 connection failed, 2 location unavailable
        void onChangedConnectivity(int status);
        void onGetLocation(Location location);
    }
}
