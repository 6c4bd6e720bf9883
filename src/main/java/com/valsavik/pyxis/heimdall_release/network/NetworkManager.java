/*
 * Maps the device's active network to one of three StaticValue states: not connected, Wi-Fi or
 * mobile data. Each call asks ConnectivityManager afresh and keeps no result between calls.
 */
package com.valsavik.pyxis.heimdall_release.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.valsavik.pyxis.heimdall_release.utils.StaticValue;

/**
 * Reads the active network once per call, counting the states the same way NetworkChangeReceiver
 * reports them.
 */
public class NetworkManager {

    /**
     * Only used to look up the connectivity service on each check.
     */
    private Context mContext;

    public NetworkManager(Context context) {
        mContext = context;
    }

    // States: 0 = unknown / none, 1 = mobile data, 2 = wifi
    public int checkNetworkConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        // A null NetworkInfo means there is no default network. A network that exists but is not
        // connected counts the same as none.
        if (networkInfo == null || !networkInfo.isConnected()) {
            return StaticValue.MOBILE_NETWORK_NOT_CONNECTED;
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return StaticValue.MOBILE_NETWORK_CONNECTED_WIFI;
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            return StaticValue.MOBILE_NETWORK_CONNECTED_MOBILE;
        }
        // Any other connected type, such as ethernet or Bluetooth, also ends up as not connected.
        return StaticValue.MOBILE_NETWORK_NOT_CONNECTED;
    }
}
