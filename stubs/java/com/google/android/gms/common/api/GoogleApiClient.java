// Stand-in for Google Play services (not served; needs the Play services host): the client the
// app connects before using an API. Connecting always succeeds on this host; onConnected arrives
// on the main looper.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GoogleApiClient {
    public interface ConnectionCallbacks {
        int CAUSE_SERVICE_DISCONNECTED = 1;
        int CAUSE_NETWORK_LOST = 2;

        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Context mContext;
    private final List<ConnectionCallbacks> mCallbacks;
    private boolean mConnected;
    private boolean mConnecting;
    private int mAttempt;
    private final List<Runnable> mQueued = new ArrayList<>();

    private GoogleApiClient(Builder builder) {
        mContext = builder.mContext;
        mCallbacks = builder.mCallbacks;
    }

    public Context getContext() {
        return mContext;
    }

    public synchronized boolean isConnected() {
        return mConnected;
    }

    public synchronized boolean isConnecting() {
        return mConnecting;
    }

    /**
     * Connecting never fails in this stub, so no OnConnectionFailedListener given to the Builder
     * is ever called.
     */
    public void connect() {
        final int attempt;
        synchronized (this) {
            if (mConnected || mConnecting) return;
            mConnecting = true;
            attempt = ++mAttempt;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<Runnable> queued;
                synchronized (GoogleApiClient.this) {
                    if (attempt != mAttempt || !mConnecting) return;
                    mConnecting = false;
                    mConnected = true;
                    queued = new ArrayList<>(mQueued);
                    mQueued.clear();
                }
                for (Runnable call : queued) {
                    call.run();
                }
                for (ConnectionCallbacks callbacks : new ArrayList<>(mCallbacks)) {
                    callbacks.onConnected(null);
                }
            }
        });
    }

    public synchronized void disconnect() {
        mConnected = false;
        mConnecting = false;
        mAttempt++;
    }

    public void reconnect() {
        disconnect();
        connect();
    }

    /** Drops the signed-in account choice and connects again. */
    public PendingResult<Status> clearDefaultAccountAndReconnect() {
        // No account is cleared here: this only reconnects and returns an already-set success
        // status, whereas Play services clears the default account first.
        reconnect();
        PendingResult<Status> result = new PendingResult<>(s -> s);
        result.setResult(Status.RESULT_SUCCESS);
        return result;
    }

    public void stopAutoManage(FragmentActivity activity) {
        disconnect();
    }

    /** Runs a call made through an API now if connected, else as soon as the client connects. */
    public void runWhenConnected(Runnable call) {
        synchronized (this) {
            if (!mConnected) {
                mQueued.add(call);
                return;
            }
        }
        call.run();
    }

    public static final class Builder {
        private final Context mContext;
        private final Set<Api<?>> mApis = new HashSet<>();
        private final Set<Scope> mScopes = new HashSet<>();
        private final List<ConnectionCallbacks> mCallbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> mFailedListeners = new ArrayList<>();
        private boolean mAutoManage;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder addApi(Api<? extends Api.ApiOptions.NotRequiredOptions> api) {
            mApis.add(api);
            return this;
        }

        public <O extends Api.ApiOptions.HasOptions> Builder addApi(Api<O> api, O options) {
            mApis.add(api);
            return this;
        }

        public Builder addScope(Scope scope) {
            mScopes.add(scope);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            mCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            mFailedListeners.add(listener);
            return this;
        }

        /** The client connects as soon as it is built and stays so until stopAutoManage. */
        public Builder enableAutoManage(FragmentActivity activity, int clientId, OnConnectionFailedListener listener) {
            // The activity and clientId are ignored; Play services ties connecting and
            // disconnecting to the activity's lifecycle, but this stub connects once, at build.
            mAutoManage = true;
            if (listener != null) mFailedListeners.add(listener);
            return this;
        }

        public GoogleApiClient build() {
            // Play services refuses to build a client with no API added, but this stub builds one
            // regardless.
            GoogleApiClient client = new GoogleApiClient(this);
            if (mAutoManage) client.connect();
            return client;
        }
    }
}
