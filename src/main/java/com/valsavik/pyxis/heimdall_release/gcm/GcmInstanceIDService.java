/*
 * Receives Firebase instance ID token refresh callbacks and only defers to the base class, adding
 * no handling of its own.
 */
package com.valsavik.pyxis.heimdall_release.gcm;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class GcmInstanceIDService extends FirebaseInstanceIdService {
    public GcmInstanceIDService() {
    }

    @Override
    public void onTokenRefresh()
    {
        super.onTokenRefresh();
    }

}
