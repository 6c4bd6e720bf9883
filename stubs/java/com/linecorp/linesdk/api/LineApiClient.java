// Stand-in for the LINE SDK (a sign-in service; not served): a client for the LINE APIs of one
// channel (the app calls none of them).
package com.linecorp.linesdk.api;

public interface LineApiClient {
}
