/*
 * An Android service that owns a LocationManager from creation to destruction and relays its
 * results to at most one registered LocationServiceListener. Clients bind, obtain the service
 * through LocalBinder and register a listener, which gets the last known fix at once when there is
 * one. Each new fix is also sent to the server as the current coordinate when the stored login and
 * session allow it, with at most one request in flight.
 */
package com.valsavik.pyxis.heimdall_release.gps;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.valsavik.pyxis.heimdall_release.httpComm.HttpClientCoordinateUpdate;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientSession;
import com.valsavik.pyxis.heimdall_release.utils.LogManager;
import com.valsavik.pyxis.heimdall_release.utils.PreferenceManager;
import com.valsavik.pyxis.heimdall_release.utils.StaticValue;

public class LocationService extends Service implements LocationManager.LocationManagerListener {
    private Context mContext;
    private LocationManager mLocationManager;
    private Binder mBinder;
    /**
     * True while a coordinate update request is outstanding. Fixes that arrive in the meantime are
     * not sent to the server.
     */
    private boolean mUpdateStatusForInfo;

    public interface LocationServiceListener {
        void onGetLocation(Location location);
        void onChangedLocationState(int status);
    }

    private LocationServiceListener mLocationServiceListener;

    @Override
    public void onCreate() {
        super.onCreate();

        // On Android O and later the service goes to the foreground at once with a bare
        // notification. The id is the current time in milliseconds modulo 10000, so a reading
        // ending in 12345 gives 2345.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            int NOTIFICATION_ID = (int) (System.currentTimeMillis() % 10000);

            Notification notification = new Notification.Builder(this).build();
            startForeground(NOTIFICATION_ID, notification);
        }

        LogManager.error("Create Location Service");
        mContext = this;

        mUpdateStatusForInfo = false;
        mBinder = new LocalBinder();
        // Location updates start as soon as the service is created, whether or not any client has
        // bound.
        mLocationManager = new LocationManager(mContext, this);
        mLocationManager.startLocationUpdate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate again and restarts the updates.
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Stops the updates and the client that onCreate started; a recreated service starts them
     * again.
     */
    @Override
    public void onDestroy() {
        mLocationManager.stopLocationUpdate();
        super.onDestroy();
    }

    public class LocalBinder extends Binder {
        public LocationService getService() {
            return LocationService.this;
        }
    }

    /**
     * Passing null clears the listener. The immediate delivery relies on getLocation, which
     * returns null until the client connects, so an early listener gets nothing here.
     */
    public void setLocationListener(LocationServiceListener listener) {
        this.mLocationServiceListener = listener;

        Location location = mLocationManager.getLocation();
        if (listener != null && location != null) {
            this.mLocationServiceListener.onGetLocation(location);
        }
    }

    @Override
    public void onGetLocation(Location location) {
        // The server update is attempted for every fix, before the listener is told.
        sendUpdateCurrentCoordinate(location.getLatitude(), location.getLongitude());

        if (mLocationServiceListener != null) {
            this.mLocationServiceListener.onGetLocation(location);
        }
    }

    public Location getCurrentLocation() {
        return mLocationManager.getLocation();
    }

    /**
     * Skips the upload unless all of these hold: the login type is neither none nor guest, a
     * non-zero current coordinate id is stored, and both the session cookie and the CSRF token are
     * present. The request marks the coordinate with status 1, and the response code and body are
     * ignored.
     */
    private void sendUpdateCurrentCoordinate(double lat, double lng) {
        if (!mUpdateStatusForInfo) {
            int loginType = PreferenceManager.getInt("loggedin_type", StaticValue.LOGIN_TYPE_NONE);

            if (loginType != StaticValue.LOGIN_TYPE_NONE && loginType != StaticValue.LOGIN_TYPE_GUEST) {
                int currentCoordinateId = PreferenceManager.getInt("current_coordinate", 0);

                if (currentCoordinateId != 0 && HttpClientSession.getSessionCookie() != null && HttpClientSession.getCsrfToken() != null) {
                    // Cleared again when the update request completes
                    mUpdateStatusForInfo = true;

                    HttpClientCoordinateUpdate.CoordinateUpdateRequest requestData = new HttpClientCoordinateUpdate.CoordinateUpdateRequest();
                    requestData.coordinate_latitude = lat;
                    requestData.coordinate_longitude = lng;
                    requestData.coordinate_status = 1;
                    requestData.id = currentCoordinateId;

                    HttpClientCoordinateUpdate httpClient = new HttpClientCoordinateUpdate(requestData, new HttpClientCoordinateUpdate.OnProcessCoordinateUpdateResponse() {
                        @Override
                        public void onResult(int responseCode, HttpClientCoordinateUpdate.CoordinateUpdateResponse data) {
                            mUpdateStatusForInfo = false;
                        }
                    });

                    httpClient.request();
                }
            }
        }
    }

    @Override
    public void onChangedConnectivity(int status) {
        if (this.mLocationServiceListener != null) {
            this.mLocationServiceListener.onChangedLocationState(status);
        }
    }
}
