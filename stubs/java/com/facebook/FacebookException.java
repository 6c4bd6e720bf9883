// Stand-in for the Facebook Android SDK (a sign-in service; not served): a failed sign-in.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
