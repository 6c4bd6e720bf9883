// Stand-in for the Google Maps Android API (not served; needs Play services): readies the API;
// nothing needs loading on this host.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    public static synchronized int initialize(Context context) {
        return 0;
    }
}
