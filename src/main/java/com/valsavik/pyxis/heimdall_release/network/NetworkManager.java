package com.valsavik.pyxis.heimdall_release.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reads the active network once per call, counting the states the same way NetworkChangeReceiver
 * reports them.
 */
public class NetworkManager {

    private Context mContext;

    public NetworkManager(Context context) {
        mContext = context;
    }

    // States: 0 = unknown / none, 1 = mobile data, 2 = wifi
    public int checkNetworkConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        if (networkInfo == null || !networkInfo.isConnected()) {
            return 0;
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return 2;
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            return 1;
        }
        return 0;
    }
}
