// Stand-in for Google Play services (not served; needs the Play services host): anything a
// PendingResult delivers.
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
