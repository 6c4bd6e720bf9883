/*
 * Turns system connectivity-change broadcasts into one of three network-state codes and hands the
 * code to a listener. onReceive reads the active network from ConnectivityManager and sorts it as
 * Wi-Fi, mobile or not connected. It then calls onChangedNetworkState once for each broadcast it
 * handles. Only an instance built with a listener reports anything.
 */
package com.valsavik.pyxis.heimdall_release.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.valsavik.pyxis.heimdall_release.utils.StaticValue;

public class NetworkChangeReceiver extends BroadcastReceiver {
    public interface NetworkChangeListener {
        void onChangedNetworkState(int state);
    }

    /**
     * Leaves mChangeListener null, so an instance made this way reports nothing from onReceive.
     */
    public NetworkChangeReceiver() {
    }

    public NetworkChangeReceiver(NetworkChangeListener listener) {
        mChangeListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (mChangeListener != null) {
            // Other broadcast actions are ignored, so the receiver must be registered for
            // CONNECTIVITY_ACTION to report anything.
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

                // States: 0 = unknown / none, 1 = mobile data, 2 = wifi
                if (networkInfo == null) {
                    mChangeListener.onChangedNetworkState(StaticValue.MOBILE_NETWORK_NOT_CONNECTED);
                }
                else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    mChangeListener.onChangedNetworkState(StaticValue.MOBILE_NETWORK_CONNECTED_WIFI);
                }
                else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    mChangeListener.onChangedNetworkState(StaticValue.MOBILE_NETWORK_CONNECTED_MOBILE);
                }
                else {
                    // A connected network of any other type, such as Ethernet, is reported the
                    // same as having no network.
                    mChangeListener.onChangedNetworkState(StaticValue.MOBILE_NETWORK_NOT_CONNECTED);
                }
            }
        }
    }

    NetworkChangeListener mChangeListener;
}
