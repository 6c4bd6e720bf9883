// Stand-in for Google Play services (not served; needs the Play services host): receives a
// PendingResult's result on the main thread.
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {
    void onResult(R result);
}
