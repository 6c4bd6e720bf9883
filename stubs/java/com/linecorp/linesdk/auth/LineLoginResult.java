// Stand-in for the LINE SDK (a sign-in service; not served): the outcome of a sign-in.
package com.linecorp.linesdk.auth;

import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;

public class LineLoginResult {
    private final LineApiResponseCode mResponseCode;
    private final LineCredential mLineCredential;

    public LineLoginResult(LineApiResponseCode responseCode, LineCredential lineCredential) {
        mResponseCode = responseCode;
        mLineCredential = lineCredential;
    }

    public LineApiResponseCode getResponseCode() {
        return mResponseCode;
    }

    public LineCredential getLineCredential() {
        return mLineCredential;
    }
}
