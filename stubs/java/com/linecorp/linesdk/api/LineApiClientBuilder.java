// Stand-in for the LINE SDK (a sign-in service; not served): makes a LineApiClient for a channel.
package com.linecorp.linesdk.api;

import android.content.Context;

public class LineApiClientBuilder {
    public LineApiClientBuilder(Context context, String channelId) {
    }

    public LineApiClient build() {
        return new LineApiClient() {
        };
    }
}
