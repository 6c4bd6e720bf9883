// Stand-in for Google Play services Places (not served; needs the Play services host): options of
// the Places APIs (none are needed here).
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Api;

public final class PlacesOptions implements Api.ApiOptions.Optional {
    private PlacesOptions() {
    }
}
