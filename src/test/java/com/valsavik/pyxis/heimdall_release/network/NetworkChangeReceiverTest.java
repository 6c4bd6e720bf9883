/*
 * Checks that connectivity broadcasts reach the splash screen's debug log as numeric states. The
 * test launches the splash screen in debug mode, clears the log, then pushes three network states
 * through the network helper. Each call sets the active network and sends the connectivity
 * broadcast. It then collects the logged states in order.
 */
package com.valsavik.pyxis.heimdall_release.network;

import static com.valsavik.pyxis.heimdall_release.AppHost.boot;
import static com.valsavik.pyxis.heimdall_release.AppHost.idle;
import static com.valsavik.pyxis.heimdall_release.AppHost.launch;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.valsavik.pyxis.heimdall_release.MainApp;
import com.valsavik.pyxis.heimdall_release.viewActivity.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/** A network change reaches the screen on show as its state (0 none, 1 mobile, 2 wifi). */
@RunWith(RobolectricTestRunner.class)
public class NetworkChangeReceiverTest {

    @After
    public void releaseBuild() {
        // DEBUG is a static flag, so it outlives the test in the same JVM; resetting it here keeps
        // later tests on the release path.
        MainApp.DEBUG = false;
    }

    /** Android switches the active network and broadcasts the change. */
    private static void network(NetworkInfo info) {
        Context app = RuntimeEnvironment.getApplication();
        // The shadowed ConnectivityManager answers with this info (null means no network) when the
        // app reads the active network on the broadcast.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling lets the broadcast be handled before the caller sets the next network, so the log
        // keeps the changes in order.
        idle(10);
    }

    private static NetworkInfo connected(int type) {
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
    }

    @Test
    public void networkChangesReachTheScreenAsStates() {
        boot();
        MainApp.DEBUG = true;   // a debug build: the splash screen logs each state it is told
        launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        // Clearing here drops whatever the splash screen logged while starting, so only the three
        // changes below are counted.
        ShadowLog.clear();
        network(connected(ConnectivityManager.TYPE_WIFI));
        network(connected(ConnectivityManager.TYPE_MOBILE));
        network(null);
        List<String> told = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // The state is the text after the last space; for "Network State Changed : 2" that is
            // "2".
            if (item.msg.contains("Network State Changed : ")) told.add(item.msg.substring(item.msg.lastIndexOf(' ') + 1));
        }
        assertEquals(List.of("2", "1", "0"), told);
    }
}
