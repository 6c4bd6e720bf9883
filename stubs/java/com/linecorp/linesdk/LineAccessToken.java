// Stand-in for the LINE SDK (a sign-in service; not served): the access token of the signed-in
// account.
package com.linecorp.linesdk;

public class LineAccessToken {
    private final String mAccessToken;

    public LineAccessToken(String accessToken) {
        mAccessToken = accessToken;
    }

    public String getAccessToken() {
        return mAccessToken;
    }
}
